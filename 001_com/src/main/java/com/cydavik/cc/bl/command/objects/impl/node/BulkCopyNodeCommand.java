/*
 * Gathers a bulk copy request: the list of node keys, three independent flags, the elements and
 * the location/contacts details. Each value is stored as passed; the flags are not tied to their
 * data here, so elements and details are kept even when their flag is false.
 */
package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.dto.LocationContactsDetails;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Copies associations and/or location and contacts to several nodes; the first key is the source node.
 */
public class BulkCopyNodeCommand extends AbstractCommand {

	private static final long serialVersionUID = -2060133262420724076L;

	/**
	 * An ordered ArrayList, which the source-first rule needs; with a single key there are no
	 * other nodes to copy to.
	 */
	private ArrayList<NodePK> nodePKs;
	private boolean copyNodeAssociations;
	private Collection elements;
	/**
	 * Location and contacts have separate flags, so a request can ask for either alone while
	 * passing one details object.
	 */
	private boolean copyNodeLocation;
	private boolean copyNodeContacts;
	private LocationContactsDetails locationContactsDetails;

	public BulkCopyNodeCommand(ArrayList<NodePK> nodePKs, boolean copyNodeAssociations, Collection elements, boolean copyNodeLocation, boolean copyNodeContacts, LocationContactsDetails locationContactsDetails) {
		this.nodePKs = nodePKs;
		this.copyNodeAssociations = copyNodeAssociations;
		this.elements = elements;
		this.copyNodeLocation = copyNodeLocation;
		this.copyNodeContacts = copyNodeContacts;
		this.locationContactsDetails = locationContactsDetails;
	}

	public ArrayList<NodePK> getNodePKs() {
		return nodePKs;
	}

	public boolean isCopyNodeAssociations() {
		return copyNodeAssociations;
	}

	public Collection getElements() {
		return elements;
	}

	public boolean isCopyNodeLocation() {
		return copyNodeLocation;
	}

	public boolean isCopyNodeContacts() {
		return copyNodeContacts;
	}

	public LocationContactsDetails getLocationContactsDetails() {
		return locationContactsDetails;
	}
}
