/*
 * Names the node to delete by its NodePK alone; the key is stored without checks and returned
 * unchanged.
 */
package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;

/**
 * Deletes a node.
 */
public class DeleteNodeCommand extends AbstractCommand {

	private static final long serialVersionUID = -1001934642256936736L;

	private NodePK nodePK;

	public DeleteNodeCommand(NodePK nodePK) {
		this.nodePK = nodePK;
	}

	public NodePK getNodePK() {
		return nodePK;
	}
}
