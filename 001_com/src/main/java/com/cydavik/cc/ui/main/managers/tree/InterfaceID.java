/*
 * Integer key that equals only another InterfaceID holding an equal id and uses the id's hash, so
 * a DeviceID or PortID with the same number never matches it.
 */
package com.cydavik.cc.ui.main.managers.tree;

public class InterfaceID {
    
    private Integer id;
    
    public InterfaceID(Integer id) {
        this.id = id;
    }
    
    public Integer getId() {
        return id;
    }
    
    @Override
    public boolean equals(Object interfaceId) {
        
        if (!(interfaceId instanceof InterfaceID)) {
            return false;
        }
        return id.equals(((InterfaceID)interfaceId).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
