/*
 * Event for one node's status change, holding the node key and the old and new status. It extends
 * CCEvent directly and keeps its own nodePK, so it is not a NodeEvent subtype.
 */
package com.cydavik.cc.bl.event.objects.node;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.objects.dto.node.NodeStatus;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;

/**
 * Raised when the status of one node changed.
 */
public class NodeStatusChangedEvent extends CCEvent {
	private static final long serialVersionUID = -7028542235086793941L;

	private NodePK nodePK;
	private NodeStatus oldStatus;
	private NodeStatus newStatus;

	public NodeStatusChangedEvent(NodePK nodePK, NodeStatus oldStatus, NodeStatus newStatus) {
		this.nodePK = nodePK;
		this.oldStatus = oldStatus;
		this.newStatus = newStatus;
	}

	public NodePK getNodePK() {
		return nodePK;
	}

	public NodeStatus getOldStatus() {
		return oldStatus;
	}

	public NodeStatus getNewStatus() {
		return newStatus;
	}
}
