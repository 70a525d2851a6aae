/*
 * Describes interfaces to add to an existing node: the node key, the new interfaces and a raw map
 * of pairings, all stored as passed.
 */
package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;

import java.util.Collection;
import java.util.Map;

/**
 * Adds interfaces to an existing node; the map pairs each paired interface with its partner.
 */
public class AddInterfacesCommand extends AbstractCommand {

	private static final long serialVersionUID = 2142519439384135383L;

	private NodePK nodePK;
	/**
	 * Unlike AddNodeCommand, a null here is not replaced by an empty collection, and the same
	 * holds for interfacePairs.
	 */
	private Collection interfaces;
	private Map interfacePairs;

	public AddInterfacesCommand(NodePK nodePK, Collection interfaces, Map interfacePairs) {
		this.nodePK = nodePK;
		this.interfaces = interfaces;
		this.interfacePairs = interfacePairs;
	}

	public NodePK getNodePK() {
		return nodePK;
	}

	public Collection getInterfaces() {
		return interfaces;
	}

	public Map getInterfacePairs() {
		return interfacePairs;
	}
}
