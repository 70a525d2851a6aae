/*
 * Command fetching one node group by its NodeGroupPK key; unlike GetNodeGroupByNameCommand it
 * names the group by key, and it stores that key without checking it.
 */
package com.cydavik.cc.bl.command.objects.impl.nodegroup;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodeGroupPK;

/**
 * Gets a node group.
 */
public class GetNodeGroupCommand extends AbstractCommand {

	private static final long serialVersionUID = 188509891985797329L;

	private NodeGroupPK nodeGroupPK;

	public GetNodeGroupCommand(NodeGroupPK nodeGroupPK) {
		this.nodeGroupPK = nodeGroupPK;
	}

	public NodeGroupPK getNodeGroupPK() {
		return nodeGroupPK;
	}
}
