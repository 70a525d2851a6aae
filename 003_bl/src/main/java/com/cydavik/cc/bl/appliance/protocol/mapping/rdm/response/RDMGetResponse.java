/*
 * Extracts the Data child of a get reply: parseTreeNode scans the node's children and parses each
 * one named Data into a new RDMDataResponse.
 */
package com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response;

import com.cydavik.protocol.util.TreeIter;
import com.cydavik.protocol.util.TreeNode;

public class RDMGetResponse extends RDMAbstractProtocolResponse {
    
    protected RDMDataResponse dataResponse;
    
    private static final long serialVersionUID = 2629068359127061403L;

    public RDMDataResponse getDataResponse() {
        return dataResponse;
    }

    public void setDataResponse(RDMDataResponse dataResponse) {
        this.dataResponse = dataResponse;
    }

    @Override
    public void parseTreeNode(TreeNode node) {
        super.parseTreeNode(node);
        if (node == null) {
            return;
        }
        TreeIter iter = node.getChilds();

        while (iter.hasNext()) {
            TreeNode tn = iter.next();

            // Each match replaces the stored object, so with several Data children only the last
            // survives. With none, dataResponse keeps its previous value, which is null on a fresh
            // object.
            if (tn.getName().equals("Data")) {
                RDMDataResponse data  = new RDMDataResponse();
                data.parseTreeNode(tn);
                this.setDataResponse(data);
            } 
        }
    }

}
