/*
 * Abstract base that stores a node-group key once through its protected constructor; the add,
 * delete and update node-group events pass their key up here.
 */
package com.cydavik.cc.bl.event.objects.nodegroup;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodeGroupPK;

/**
 * Node group events carry the key of the group.
 */
public abstract class NodeGroupEvent extends CCEvent {
	private static final long serialVersionUID = -1527926219685578368L;

	private NodeGroupPK nodeGroupPK;

	protected NodeGroupEvent(NodeGroupPK nodeGroupPK) {
		this.nodeGroupPK = nodeGroupPK;
	}

	public NodeGroupPK getNodeGroupPK() {
		return nodeGroupPK;
	}
}
