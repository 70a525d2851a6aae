/*
 * The constructor stores each argument by reference, except that null interfaces or pairings
 * become empty collections, and the getters return the stored values; the interface list is read
 * through getAllInterfaces and getAllInterfacesCount rather than a getInterfaces method.
 */
package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.dto.LocationContactsDetails;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Adds a node with its category elements, interfaces, default interface, location/contacts and notes.
 */
public class AddNodeCommand extends AbstractCommand {

	private static final long serialVersionUID = 1072598655536642229L;

	private Node node;
	private Collection elements;
	private Collection interfaces;
	private Map interfacePairs;
	private Interface defaultInterface;
	private LocationContactsDetails locationContactsDetails;
	/**
	 * Declared as ArrayList rather than Collection, so callers must pass that concrete type; it
	 * may be null.
	 */
	private ArrayList<String> lstNotes;

	public AddNodeCommand(Node node, Collection elements, Collection interfaces, Map interfacePairs,
			Interface defaultInterface, LocationContactsDetails locationContactsDetails, ArrayList<String> lstNotes) {
		this.node = node;
		// Not defaulted, so a null here stays null, unlike interfaces and interfacePairs below.
		this.elements = elements;
		// the executor iterates both, so null becomes empty
		this.interfaces = interfaces != null ? interfaces : new ArrayList();
		this.interfacePairs = interfacePairs != null ? interfacePairs : new HashMap();
		this.defaultInterface = defaultInterface;
		this.locationContactsDetails = locationContactsDetails;
		this.lstNotes = lstNotes;
	}

	public Node getNode() {
		return node;
	}

	public Collection getElements() {
		return elements;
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

	public ArrayList<String> getLstNotes() {
		return lstNotes;
	}

	public Collection getAllInterfaces() {
		return interfaces;
	}

	/**
	 * Cannot hit a null list because the constructor defaults it: passing null yields 0, passing
	 * three interfaces yields 3.
	 */
	public int getAllInterfacesCount() {
		return interfaces.size();
	}
}
