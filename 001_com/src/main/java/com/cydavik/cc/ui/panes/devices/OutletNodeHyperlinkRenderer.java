/*
 * Renders a table cell as a hyperlink only when its value is a Node, and shows the node's name. A
 * String is shown as plain text, and anything else, null included, is shown as empty. Clicking a
 * Node switches the main pane to manager 1, turns the node's NodePK id into a NodeID, maps it to
 * tree nodes in the nodes pane and shows them selected.
 */
package com.cydavik.cc.ui.panes.devices;

import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.main.managers.tree.NodeID;
import com.cydavik.cc.ui.utils.renderers.HyperlinkTableCellRenderer;

import java.util.Collection;
import java.util.Collections;

import javax.swing.JTable;

/**
 * Represents a renderer for the associated Node column shown as hyperlink.
 * The renderer shows the node name and if clicked selects the corresponding
 * node in the nodes pane. 
 * 
 *
 */

public class OutletNodeHyperlinkRenderer extends HyperlinkTableCellRenderer {

    static final long serialVersionUID = 0l;
    
    public OutletNodeHyperlinkRenderer(CCContext ctx, JTable table) {
        super(ctx, table);
    }
    
    protected String transformValue (Object value) {
        String stringValue;
        if (value instanceof Node){
            Node node = (Node) value;
            stringValue = node.getName();
        } else if (value instanceof String){
            stringValue = (String) value;
        }else{
            stringValue = "";
        }        
        return stringValue;
    }
    
    protected boolean isHyperLink(Object value) {
    	 return (value != null && value instanceof Node);
    }
    
    public void actionPerformed(Object value) {
        if (isHyperLink(value)) {
            ctx.getMainPane().selectManager(1);
            // The node's primary key must be a NodePK, or this cast fails.
            NodeID nodeId = new NodeID(((NodePK)((Node)value).getPrimaryKey()).getId());                    
            Collection collNodesToSelect = ctx.getMainPane().getNodesPane().getTreeNodesFromCoreObjects(Collections.singletonList(nodeId));
            ctx.getMainPane().getNodesPane().showSelectedNode(collNodesToSelect, true);
        }
    }

}
