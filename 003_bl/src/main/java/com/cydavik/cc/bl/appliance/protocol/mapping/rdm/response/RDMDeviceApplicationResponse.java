/*
 * Takes the node's own id and parses an IP-Reach child into a nested
 * RDMDeviceApplicationIPReachResponse, which in turn collects the SerialConfig entries.
 */
package com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response;

import com.cydavik.protocol.util.TreeIter;
import com.cydavik.protocol.util.TreeNode;

/**
 * Xml Mapping of RDM
 * Get%DeviceAtrrib%%DeviceAccess%%DeviceInterface%%Application  
 * 
 */
public class RDMDeviceApplicationResponse extends RDMAbstractProtocolResponse {

	protected String id;
	/**
	 * Stays null when the node has no IP-Reach child; with several, the last one parsed is kept.
	 */
	protected RDMDeviceApplicationIPReachResponse rdmDeviceApplicationIPReach;

	private static final long serialVersionUID = -4453222851864313763L;

	public RDMDeviceApplicationResponse() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public RDMDeviceApplicationIPReachResponse getRdmDeviceApplicationIPReach() {
		return rdmDeviceApplicationIPReach;
	}

	public void setRdmDeviceApplicationIPReach(
			RDMDeviceApplicationIPReachResponse ipReach) {
		this.rdmDeviceApplicationIPReach = ipReach;
	}

	public void parseTreeNode(TreeNode node) {
		super.parseTreeNode(node);
		if (node == null) {
			return;
		}
		// The id comes from the node itself through getId, not from a child element.
		setId(node.getId());
		TreeIter iter = node.getChilds();
		while(iter.hasNext()){
			TreeNode tn = iter.next();
			if (tn.getName().equals("IP-Reach")){
				RDMDeviceApplicationIPReachResponse ipreach = new RDMDeviceApplicationIPReachResponse();
				ipreach.parseTreeNode(tn);
				setRdmDeviceApplicationIPReach(ipreach);
			}
		}
	}

}
