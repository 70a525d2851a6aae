/*
 * Carries the key of the node whose details are requested.
 */
package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;

/**
 * Gets the details of a node with its interfaces.
 */
public class GetNodeDetailsCommand extends AbstractCommand {

	private static final long serialVersionUID = 141578958079651217L;

	private NodePK nodePK;

	/**
	 * A null key is accepted and stored as is.
	 */
	public GetNodeDetailsCommand(NodePK nodePK) {
		this.nodePK = nodePK;
	}

	public NodePK getNodePK() {
		return nodePK;
	}
}
