/*
 * Holds the ConnID and SlotID attribute values read from one tree node; RDMDataResponse creates
 * one of these for each AssociatedNode child it meets.
 */
package com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response;

import com.cydavik.protocol.util.TreeNode;

/**
 * Maps an RDM AssociatedNode element with its ConnID and SlotID attributes.
 */
public class RDMAssociatedNodeResponse extends RDMAbstractProtocolResponse {
	private static final long serialVersionUID = 0L;
	
	
	protected String connID;
	protected String slotID;
	
	public RDMAssociatedNodeResponse() {
	}

	public String getConnID() {
		return connID;
	}

	public void setConnID(String connID) {
		this.connID = connID;
	}

	public String getSlotID() {
		return slotID;
	}

	public void setSlotID(String slotID) {
		this.slotID = slotID;
	}
	
	/**
	 * The inherited parse runs before the null check, so it sees a null node too; a null node
	 * leaves both fields as they were.
	 */
	public void parseTreeNode(TreeNode node) {
		super.parseTreeNode(node);
		if (node == null){
			return;
		}
		
		setConnID(node.getAttribute("ConnID"));
		setSlotID(node.getAttribute("SlotID"));
	}

}
