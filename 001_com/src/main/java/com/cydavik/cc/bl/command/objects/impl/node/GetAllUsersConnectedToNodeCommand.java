/*
 * Asks for the users on a node by NodePK; the key is stored without a null check and returned
 * unchanged, with no setters.
 */
package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;

/**
 * Gets the users connected to a node.
 */
public class GetAllUsersConnectedToNodeCommand extends AbstractCommand {

	private static final long serialVersionUID = -147924534903615569L;

	private NodePK nodePK;

	public GetAllUsersConnectedToNodeCommand(NodePK nodePK) {
		this.nodePK = nodePK;
	}

	public NodePK getNodePK() {
		return nodePK;
	}
}
