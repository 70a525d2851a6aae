/*
 * Wraps an Integer so it can serve as a hash key equal only to another NodeID with the same id;
 * the id must be non-null.
 */
package com.cydavik.cc.ui.main.managers.tree;

public class NodeID {
    
    private Integer id;
    
    public NodeID(Integer id) {
        this.id = id;
    }
    
    public Integer getId() {
        return id;
    }
    
    @Override
    public boolean equals(Object nodeId) {
        
        if( !( nodeId instanceof NodeID ) ) {
            return false;
        }
        return id.equals(((NodeID)nodeId).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
