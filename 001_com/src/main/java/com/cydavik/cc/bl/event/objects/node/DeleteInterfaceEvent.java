/*
 * Removal counterpart of AddInterfaceEvent: the interface key is passed up to InterfaceEvent and
 * the owning node key is kept here. Both are set once and have no setters.
 */
package com.cydavik.cc.bl.event.objects.node;

import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;

/**
 * Raised after an interface was deleted from a node.
 */
public class DeleteInterfaceEvent extends InterfaceEvent {
	private static final long serialVersionUID = 1136746684622148526L;

	private NodePK nodePK;

	public DeleteInterfaceEvent(InterfacePK interfacePk, NodePK nodePK) {
		super(interfacePk);
		this.nodePK = nodePK;
	}

	public NodePK getNodePK() {
		return nodePK;
	}
}
