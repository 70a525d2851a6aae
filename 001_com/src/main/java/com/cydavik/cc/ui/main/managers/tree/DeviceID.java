/*
 * Typed Integer key that equals only another DeviceID with an equal id and is hashed by the id, so
 * a null id makes both methods throw.
 */
package com.cydavik.cc.ui.main.managers.tree;

public class DeviceID {
    
    private Integer id;
    
    public DeviceID(Integer id) {
        this.id = id;
    }
    
    public Integer getId() {
        return id;
    }
    
    @Override
    public boolean equals(Object deviceId) {
        
        if (!(deviceId instanceof DeviceID)) {
            return false;
        }
        return id.equals(((DeviceID)deviceId).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
