/*
 * Selects connections whose Node primary key equals the key given at construction. The attribute
 * map passed to match is not used.
 */
package com.cydavik.cc.bl.connection.objects;

import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;

import java.util.Map;

/**
 * CCConnectionSelectorNodePK matches connections which have an explicit
 * reference to the specified node.
 */
public class CCConnectionSelectorNodePK 
    implements CCConnectionSelector {

    private static final long serialVersionUID = 4050204137209739573L;
    private NodePK nodePK;

    public CCConnectionSelectorNodePK(NodePK nodePK) {
        
        this.nodePK = nodePK;
    }

    public boolean match(CCConnection connection, Map connectionAttributes) {

        Node node;

        node = connection.getNode();

        // A connection without a node is rejected before its key is read.
        if (node == null)
           return false;

        // compare nodes
        return node.getPrimaryKey().equals(this.nodePK);
        
    }
}
