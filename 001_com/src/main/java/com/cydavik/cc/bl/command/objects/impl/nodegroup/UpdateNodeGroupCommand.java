/*
 * Command carrying a NodeGroup whose stored state is to be replaced; it has the same shape as
 * AddNodeGroupCommand, so only the command class tells the two operations apart.
 */
package com.cydavik.cc.bl.command.objects.impl.nodegroup;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.node.NodeGroup;

/**
 * Updates a node group.
 */
public class UpdateNodeGroupCommand extends AbstractCommand {

	private static final long serialVersionUID = -49665432673384600L;

	private NodeGroup nodeGroup;

	public UpdateNodeGroupCommand(NodeGroup nodeGroup) {
		this.nodeGroup = nodeGroup;
	}

	public NodeGroup getNodeGroup() {
		return nodeGroup;
	}
}
