/*
 * Command carrying the primary key of one node, supplied at construction and replaceable through
 * its setter.
 */
package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;

public class UnlockDisconnectLockedNodeCommand extends AbstractCommand {
	/**
	 * Stored as given; neither the constructor nor the setter rejects null.
	 */
	protected NodePK nodePK;
	private static final long serialVersionUID = 5804335980428178222L;

	public UnlockDisconnectLockedNodeCommand(NodePK nodePK) {
		super();
		this.nodePK = nodePK;
	}

	public NodePK getNodePK() {
		return nodePK;
	}

	public void setNodePK(NodePK nodePK) {
		this.nodePK = nodePK;
	}

}
