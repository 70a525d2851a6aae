package com.cydavik.cc.bl.command.objects.impl.nodegroup;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodeGroupPK;

/**
 * Gets the power interfaces of the nodes in a node group.
 */
public class GetPowerInterfacesForNodeGroupCommand extends AbstractCommand {

	private static final long serialVersionUID = 1513530475688249466L;

	/**
	 * Key of one group; GetNodeGroupToPowerInterfacesRelationCommand asks for the same data for
	 * every group in one call.
	 */
	private NodeGroupPK nodeGroupPK;

	public GetPowerInterfacesForNodeGroupCommand(NodeGroupPK nodeGroupPK) {
		this.nodeGroupPK = nodeGroupPK;
	}

	public NodeGroupPK getNodeGroupPK() {
		return nodeGroupPK;
	}
}
