/*
 * Immutable event that pairs the key of an added interface, kept by InterfaceEvent, with the key
 * of the node that received it; both are stored as passed, with no null checks.
 */
package com.cydavik.cc.bl.event.objects.node;

import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;

/**
 * Raised after an interface was added to a node.
 */
public class AddInterfaceEvent extends InterfaceEvent {
	private static final long serialVersionUID = 9132514140075257779L;

	private NodePK nodePK;

	public AddInterfaceEvent(InterfacePK interfacePk, NodePK nodePK) {
		super(interfacePk);
		this.nodePK = nodePK;
	}

	public NodePK getNodePK() {
		return nodePK;
	}
}
