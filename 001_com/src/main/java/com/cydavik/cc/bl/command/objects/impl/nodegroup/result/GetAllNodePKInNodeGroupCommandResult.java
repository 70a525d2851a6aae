/*
 * Result pairing a node group key with the raw Collection of node keys found in that group, so a
 * caller can tell which group the keys belong to.
 */
package com.cydavik.cc.bl.command.objects.impl.nodegroup.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodeGroupPK;

import java.util.Collection;

public class GetAllNodePKInNodeGroupCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -1681798322324727402L;

	private NodeGroupPK nodeGroupPK;
	/**
	 * Raw collection, so the elements are not type-checked and need a cast.
	 */
	private Collection nodesPKInNodeGroup;

	public GetAllNodePKInNodeGroupCommandResult(NodeGroupPK nodeGroupPK, Collection nodesPKInNodeGroup) {
		this.nodeGroupPK = nodeGroupPK;
		this.nodesPKInNodeGroup = nodesPKInNodeGroup;
	}

	public NodeGroupPK getNodeGroupPK() {
		return nodeGroupPK;
	}

	public Collection getNodesPKInNodeGroup() {
		return nodesPKInNodeGroup;
	}
}
