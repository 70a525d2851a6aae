/*
 * Reads a device's session list from a tree whose first child must be a Sessions element. Its
 * SecurityID attribute is kept, and each Session child becomes an RDMSessionInfoResponse, added in
 * document order.
 */
package com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response;

import com.cydavik.protocol.util.TreeIter;
import com.cydavik.protocol.util.TreeNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents the sessions data received for a device.
 *
 */
public class RDMDeviceSessionsResponse extends RDMAbstractProtocolResponse
{
    
    private static final long serialVersionUID = 3760562005308028466L;
    
    private String securityId;
    /**
     * Raw list of RDMSessionInfoResponse objects; it stays null until parseTreeNode runs with a
     * non-null root.
     */
    private List sessions;
    

    public String getSecurityId() {
        return this.securityId;
    }
    
    public List getSessions() {
        return this.sessions;
    }
    
    
    @Override
    public void parseTreeNode(TreeNode root) {
        super.parseTreeNode(root);
        if (root == null) {
            return;
        }
        
        // Created once and never cleared, so parsing again appends to the earlier sessions. A root
        // without a leading Sessions child still leaves an empty, non-null list.
        if (this.sessions == null)
            this.sessions = new ArrayList();
        
        // If root has no children, tn may be null, so it is checked before getName is called.
        TreeNode tn = root.getFirstChild();
        if (tn != null && "Sessions".equals(tn.getName())) {
            
            this.securityId = tn.getAttribute("SecurityID");
            TreeIter it = tn.getChilds();
            while (it.hasNext()) {
                tn = it.next();
                if ("Session".equals(tn.getName())) {
                    RDMSessionInfoResponse sessionInfo = new RDMSessionInfoResponse();
                    sessionInfo.parseTreeNode(tn);
                    this.sessions.add(sessionInfo);
                }
            }
        }
    }    
}
