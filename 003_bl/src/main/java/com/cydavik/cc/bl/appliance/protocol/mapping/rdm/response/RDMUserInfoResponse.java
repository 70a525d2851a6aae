/*
 * Maps an RDM user element. The id comes from the UserID attribute, and the Name and GroupID
 * children give the name and group, all kept as text. Other children are ignored, and a repeated
 * child overwrites the earlier one.
 */
package com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response;

import com.cydavik.protocol.util.TreeIter;
import com.cydavik.protocol.util.TreeNode;

public class RDMUserInfoResponse extends RDMAbstractProtocolResponse {

	
	private static final long serialVersionUID = 3257850991109093680L;
	
	private String userId;
	private String name;
	private String groupId;
	
	public String getGroupId() {
		return groupId;
	}
	public String getUserId() {
		return userId;
	}
	public String getName() {
		return name;
	}
	
	@Override
	public void parseTreeNode(TreeNode node) {
		super.parseTreeNode( node );
		if(node==null){
			return;
		}
		this.userId=node.getAttribute( "UserID" );
		TreeIter it=node.getChilds();
		while(it.hasNext()){
			TreeNode tn=it.next();
			String tName=tn.getName();
			if("Name".equals( tName )){
				this.name=tn.getText();
			}else if("GroupID".equals( tName )){
				this.groupId=tn.getText();
			}
		}
		
	}
}
