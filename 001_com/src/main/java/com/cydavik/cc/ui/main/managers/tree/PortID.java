/*
 * Integer wrapper equal only to a PortID with an equal id and hashed by that id, so keys such as
 * PortID(5) and NodeID(5) stay distinct.
 */
package com.cydavik.cc.ui.main.managers.tree;

public class PortID {
    
    private Integer id;
    
    public PortID(Integer id) {
        this.id = id;
    }
    
    public Integer getId() {
        return id;
    }
    
    @Override
    public boolean equals(Object portId) {
        if ( !( portId instanceof PortID )) {
            return false;
        }
        return id.equals( ( (PortID)portId ).id );
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

}
