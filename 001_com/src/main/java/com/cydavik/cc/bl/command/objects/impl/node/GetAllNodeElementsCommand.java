/*
 * Asks for a node's category elements by NodePK, the same key shape as the interface and user
 * queries; stored unchecked and returned as is.
 */
package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;

/**
 * Gets the category elements of a node.
 */
public class GetAllNodeElementsCommand extends AbstractCommand {

	private static final long serialVersionUID = -1401435999852062602L;

	private NodePK nodePK;

	public GetAllNodeElementsCommand(NodePK nodePK) {
		this.nodePK = nodePK;
	}

	public NodePK getNodePK() {
		return nodePK;
	}
}
