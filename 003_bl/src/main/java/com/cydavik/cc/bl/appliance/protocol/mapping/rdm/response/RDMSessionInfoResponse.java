/*
 * Maps an RDM session element. The session id comes from the node's id, and the LoginTime,
 * ResourceUsed and User children fill the rest, with User parsed by its own RDMUserInfoResponse.
 */
package com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response;

import com.cydavik.protocol.util.TreeIter;
import com.cydavik.protocol.util.TreeNode;

public class RDMSessionInfoResponse extends RDMAbstractProtocolResponse {

    
    private static final long serialVersionUID = 3616730469823951153L;
    
    private String sessionId;
    
    private String loginTime;
    private String resource;
    private RDMUserInfoResponse user;
    
    public String getSessionId() {
        return sessionId;
    }
    public String getLoginTime() {
        return loginTime;
    }
    public String getResource() {
        return resource;
    }
    public RDMUserInfoResponse getUser() {
        return user;
    }

    
    @Override
    public void parseTreeNode(TreeNode node) {
        super.parseTreeNode( node );
        if(node==null)return;
        this.sessionId=node.getId();
        TreeIter it=node.getChilds();
        while(it.hasNext()){
            TreeNode tn=it.next();
            String name=tn.getName();
            if("User".equals( name )){
                // A fresh object is created per User child, so a later User child replaces the
                // earlier one instead of merging into it.
                user=new RDMUserInfoResponse();
                user.parseTreeNode( tn );
            }else if("LoginTime".equals( name )){
                // Login time and resource stay as raw text. Fields whose child is missing keep
                // their earlier values.
                this.loginTime=tn.getText();
            }else if("ResourceUsed".equals( name )){
                this.resource=tn.getText();
            }
        }
        
    }

}
