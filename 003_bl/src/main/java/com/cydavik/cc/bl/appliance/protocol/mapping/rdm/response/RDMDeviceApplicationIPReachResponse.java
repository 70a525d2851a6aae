/*
 * Collects each SerialConfig child of a node into a list of parsed RDMDeviceSerialConfigResponse
 * objects and ignores all other children.
 */
package com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response;

import com.cydavik.protocol.util.TreeIter;
import com.cydavik.protocol.util.TreeNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Xml Mapping of RDM
 * Get%DeviceAtrrib%%DeviceAccess%%DeviceInterface%%IP-Reach  
 * 
 */
public class RDMDeviceApplicationIPReachResponse  extends
		RDMAbstractProtocolResponse {

	protected List rdmDeviceSerialConfig; 

	private static final long serialVersionUID = 7449763726205297358L;

	public RDMDeviceApplicationIPReachResponse() {
	}

	public List getRdmDeviceSerialConfig() {
		return rdmDeviceSerialConfig;
	}

	public void setRdmDeviceSerialConfig(List rdmDeviceSerialConfig) {
		this.rdmDeviceSerialConfig = rdmDeviceSerialConfig;
	}

	public void parseTreeNode(TreeNode node) {
		super.parseTreeNode(node);
		if (node == null) {
			return;
		}
		// Created only when absent, so a list set beforehand or a second parse gets the new
		// entries appended rather than replaced.
		if (rdmDeviceSerialConfig == null){
			rdmDeviceSerialConfig = new ArrayList();
		}
		TreeIter iter = node.getChilds();
		while(iter.hasNext()){
			TreeNode tn = iter.next();
			if (tn.getName().equals("SerialConfig")){
				RDMDeviceSerialConfigResponse dsc = new RDMDeviceSerialConfigResponse();
				dsc.parseTreeNode(tn);
				rdmDeviceSerialConfig.add(dsc);
			}
		}
	}

}
