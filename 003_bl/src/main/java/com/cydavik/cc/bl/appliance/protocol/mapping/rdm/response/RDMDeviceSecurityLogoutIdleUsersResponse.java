/*
 * Reads an Enable flag and a numeric Timeout from a LogoutIdleUsers node into a boolean and a
 * long. Unlike the other responses here, it does not call the inherited parse, and it does nothing
 * unless the node's name is LogoutIdleUsers.
 */
package com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response;

import com.cydavik.protocol.util.TreeIter;
import com.cydavik.protocol.util.TreeNode;

/**
 * Parses node Get%DeviceAttrib%%DeviceSecurity%%LogoutIdleUsers
 * 
 */
public class RDMDeviceSecurityLogoutIdleUsersResponse extends RDMAbstractProtocolResponse {
    private static final long serialVersionUID = -5500268856439120108L;
    
    /**
     * Logout timeout as given in the Timeout element; -1 when it is missing
     * or not a number.
     */
    private long logoutTimeOut;
    
    /**
     * False until an Enable child with text exactly "1" is parsed.
     */
    private boolean enableLogout;

    /**
     * Without any Timeout child this returns the field's default of 0, not -1.
     */
    public long getLogoutTimeOut() {
        return logoutTimeOut;
    }

    public void setLogoutTimeOut(long logoutTimeOut) {
        this.logoutTimeOut = logoutTimeOut;
    }

    public boolean isEnableLogout() {
        return enableLogout;
    }

    public void setEnableLogout(boolean enableLogout) {
        this.enableLogout = enableLogout;
    }

    @Override
    public void parseTreeNode(TreeNode node) {
        // The node's name is read before anything else, so the caller must pass a non-null node.
        if (node.getName().equals("LogoutIdleUsers")) {
            for (TreeIter treeIter = node.getChilds(); treeIter.hasNext();) {
                TreeNode treeNode = treeIter.next();
                if (treeNode.getName().equals("Enable")) {
                    String tnTxt = treeNode.getText();
                    // Only the exact text "1" gives true; "true", " 1" or a null text give false,
                    // and a later Enable child overrides an earlier one.
                    enableLogout = ("1".equals(tnTxt)) ? true : false;
                } else if (treeNode.getName().equals("Timeout")) {
                    String tnTxt = treeNode.getText();
                    // A null text gives -1 and skips parsing; for example "300" gives 300, while
                    // "5m" fails to parse and also gives -1.
                    if (tnTxt == null) {
                        logoutTimeOut = -1;
                        continue;
                    }
                    
                    try {
                        logoutTimeOut = Long.parseLong(tnTxt);
                    } catch (Exception e) {
                        logoutTimeOut = -1;
                    }
                }
            }
        }
    }

}
