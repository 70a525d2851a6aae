package com.cydavik.cc.bl.event.objects.node;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;

/**
 * Node events carry the key of the node they are about.
 */
public abstract class NodeEvent extends CCEvent {
	private static final long serialVersionUID = 6126316706978901194L;

	private NodePK nodePK;

	/**
	 * Protected, so only subclasses create it; the key is not checked for null.
	 */
	protected NodeEvent(NodePK nodePK) {
		this.nodePK = nodePK;
	}

	public NodePK getNodePK() {
		return nodePK;
	}
}
