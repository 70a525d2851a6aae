/*
 * Bundles everything for one node update: the node, its elements, its interfaces, a map of
 * interface pairs, a default interface and location contacts. All six values are set by the single
 * constructor and only read afterwards.
 */
package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.dto.LocationContactsDetails;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;

import java.util.Collection;
import java.util.Map;

/**
 * Updates a node; null interfaces leave the interfaces as they are.
 */
public class UpdateNodeCommand extends AbstractCommand {

	private static final long serialVersionUID = 1985727320758639018L;

	private Node node;
	/**
	 * Raw Collection, like interfaces; neither element type is enforced.
	 */
	private Collection elements;
	private Collection interfaces;
	/**
	 * Raw Map; its key and value types are not checked here.
	 */
	private Map interfacePairs;
	private Interface defaultInterface;
	private LocationContactsDetails locationContactsDetails;

	/**
	 * elements and interfaces are both Collection, so passing them in the wrong order compiles
	 * without error. Every argument is stored by reference without copying or null checks.
	 */
	public UpdateNodeCommand(Node node, Collection elements, Collection interfaces, Map interfacePairs, Interface defaultInterface, LocationContactsDetails locationContactsDetails) {
		this.node = node;
		this.elements = elements;
		this.interfaces = interfaces;
		this.interfacePairs = interfacePairs;
		this.defaultInterface = defaultInterface;
		this.locationContactsDetails = locationContactsDetails;
	}

	public Node getNode() {
		return node;
	}

	public Collection getElements() {
		return elements;
	}

	public Collection getInterfaces() {
		return interfaces;
	}

	public Map getInterfacePairs() {
		return interfacePairs;
	}

	public Interface getDefaultInterface() {
		return defaultInterface;
	}

	public LocationContactsDetails getLocationContactsDetails() {
		return locationContactsDetails;
	}
}
