/*
 * Gathers everything one update needs: the appliance, two element collections and the location and
 * contacts details, each stored by reference and read back through its own getter.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.dto.LocationContactsDetails;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;

import java.util.Collection;

/**
 * Updates an appliance with its elements, location and contacts.
 */
public class UpdateApplianceWithElementsCommand extends AbstractCommand {

	private static final long serialVersionUID = 773958623777622020L;

	protected Appliance appliance;
	/**
	 * Raw collections, so their element types are not checked at compile time; elements and
	 * selElements are kept apart exactly as the caller passed them.
	 */
	protected Collection elements;
	protected Collection selElements;
	protected LocationContactsDetails locationContactsDetails;

	public UpdateApplianceWithElementsCommand(Appliance appliance, Collection elements, Collection selElements, LocationContactsDetails locationContactsDetails) {
		super();
		this.appliance = appliance;
		this.elements = elements;
		this.selElements = selElements;
		this.locationContactsDetails = locationContactsDetails;
	}

	public Appliance getAppliance() {
		return appliance;
	}

	public Collection getElements() {
		return elements;
	}

	public Collection getSelElements() {
		return selElements;
	}

	public LocationContactsDetails getLocationContactsDetails() {
		return locationContactsDetails;
	}
}
