package com.cydavik.cc.bl.command.objects.impl.nodegroup;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodeGroupPK;

/**
 * Gets the view data of the nodes in a node group.
 */
public class GetNodeGroupViewDataCommand extends AbstractCommand {

	private static final long serialVersionUID = 53739665411660173L;

	/**
	 * The getter here is getNodeGroupPk, unlike the getNodeGroupPK used by the other node group
	 * commands.
	 */
	private NodeGroupPK nodeGroupPk;

	public GetNodeGroupViewDataCommand(NodeGroupPK nodeGroupPk) {
		this.nodeGroupPk = nodeGroupPk;
	}

	public NodeGroupPK getNodeGroupPk() {
		return nodeGroupPk;
	}
}
