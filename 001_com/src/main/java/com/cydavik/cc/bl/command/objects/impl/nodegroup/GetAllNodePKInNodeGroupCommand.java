/*
 * Command holding the NodeGroupPK of the group whose member node keys are wanted; the key is its
 * only state and getNodeGroupPK returns it unchanged.
 */
package com.cydavik.cc.bl.command.objects.impl.nodegroup;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodeGroupPK;

/**
 * Gets the keys of the nodes in a node group.
 */
public class GetAllNodePKInNodeGroupCommand extends AbstractCommand {

	private static final long serialVersionUID = 79142952587402232L;

	private NodeGroupPK nodeGroupPK;

	public GetAllNodePKInNodeGroupCommand(NodeGroupPK nodeGroupPK) {
		this.nodeGroupPK = nodeGroupPK;
	}

	public NodeGroupPK getNodeGroupPK() {
		return nodeGroupPK;
	}
}
