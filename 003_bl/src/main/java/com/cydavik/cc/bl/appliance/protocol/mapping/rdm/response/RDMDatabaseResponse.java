/*
 * Collects every Get child of a node into a list of parsed get responses and keeps one parsed
 * Update child. The list is created on the first non-null parse and appended to on later ones.
 */
package com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response;

import com.cydavik.protocol.util.TreeIter;
import com.cydavik.protocol.util.TreeNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps an RDM database response with its Get and Update elements.
 * 
 */
public class RDMDatabaseResponse extends RDMAbstractProtocolResponse {

    /**
     * Holds RDMGetResponse objects in document order; null until a non-null parse or the setter
     * fills it.
     */
    protected List rdmGetResponse;
    protected RDMUpdateResponse rdmUpdateResponse;

    private static final long serialVersionUID = -3360096075808281733L;

    public RDMDatabaseResponse() {
    }

    public List getRdmGetResponse() {
        return rdmGetResponse;
    }

    public void setRdmGetResponse(List rdmGetResponse) {
        this.rdmGetResponse = rdmGetResponse;
    }

    public RDMUpdateResponse getRdmUpdateResponse() {
        return rdmUpdateResponse;
    }

    public void setRdmUpdateResponse(RDMUpdateResponse updateResponse) {
        this.rdmUpdateResponse = updateResponse;
    }

    public void parseTreeNode(TreeNode node) {
        super.parseTreeNode(node);
        if (node == null) {
            return;
        }
        if (rdmGetResponse == null) {
            rdmGetResponse = new ArrayList();
        }
        TreeIter iter = node.getChilds();
        while (iter.hasNext()) {
            TreeNode tn = iter.next();
            if (tn.getName().equals("Get")) {
                RDMGetResponse get = new RDMGetResponse();
                get.parseTreeNode(tn);
                rdmGetResponse.add(get);
            } else if (tn.getName().equals("Update")) {
                RDMUpdateResponse update = new RDMUpdateResponse();
                update.parseTreeNode(tn);
                // Each Update child replaces the one before, so with several Update children only
                // the last is kept.
                setRdmUpdateResponse(update);
            }
        }
    }
}
