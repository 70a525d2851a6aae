/*
 * Reads the text of GhostMode children into ghostMode, which starts as "1".
 */
package com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response;

import com.cydavik.protocol.util.TreeIter;
import com.cydavik.protocol.util.TreeNode;

/**
 * Maps Get%DeviceParagon
 * 
 */
public class RDMDeviceParagonResponse extends RDMAbstractProtocolResponse {

    private static final long serialVersionUID = -2621239246565375831L;
    protected String ghostMode = "1"; // kept when no GhostMode element is present
    
    public RDMDeviceParagonResponse() {
    }
    
    public String getGhostMode() {
        return ghostMode;
    }

    public void parseTreeNode(TreeNode node) {
        super.parseTreeNode(node);
        if (node == null) {
            return;
        }
        TreeIter iter = node.getChilds();
        while (iter.hasNext()) {
            TreeNode tn = iter.next();
            if (tn.getName().equals("GhostMode")) {
            	// Stored as is with no check, and with several GhostMode children the last text
            	// wins.
            	ghostMode = tn.getText();
            }
        }
    }
}
