package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;

/**
 * Adds a node to the favorite nodes of the logged user.
 */
public class AddFavoriteNodeCommand extends AbstractCommand {

	private static final long serialVersionUID = -866098794589873127L;

	/**
	 * Only the node key is sent; the user is the logged user and is not named here.
	 */
	private NodePK nodePK;

	public AddFavoriteNodeCommand(NodePK nodePK) {
		this.nodePK = nodePK;
	}

	public NodePK getNodePK() {
		return nodePK;
	}
}
