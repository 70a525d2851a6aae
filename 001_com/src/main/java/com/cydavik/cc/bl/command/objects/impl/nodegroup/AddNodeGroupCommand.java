/*
 * Command object that carries a NodeGroup to be added; it only holds the group, and whatever runs
 * the command reads it back through getNodeGroup.
 */
package com.cydavik.cc.bl.command.objects.impl.nodegroup;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.node.NodeGroup;

/**
 * Adds a node group.
 */
public class AddNodeGroupCommand extends AbstractCommand {

	private static final long serialVersionUID = 1874391769342008142L;

	private NodeGroup nodeGroup;

	public AddNodeGroupCommand(NodeGroup nodeGroup) {
		this.nodeGroup = nodeGroup;
	}

	public NodeGroup getNodeGroup() {
		return nodeGroup;
	}
}
