/*
 * Command naming the node group to delete by its NodeGroupPK key rather than by a full NodeGroup;
 * the key is stored as given, null included.
 */
package com.cydavik.cc.bl.command.objects.impl.nodegroup;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodeGroupPK;

/**
 * Deletes a node group.
 */
public class DeleteNodeGroupCommand extends AbstractCommand {

	private static final long serialVersionUID = 455626354554402032L;

	private NodeGroupPK nodeGroupPK;

	public DeleteNodeGroupCommand(NodeGroupPK nodeGroupPK) {
		this.nodeGroupPK = nodeGroupPK;
	}

	public NodeGroupPK getNodeGroupPK() {
		return nodeGroupPK;
	}
}
