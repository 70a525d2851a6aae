/*
 * Bundles everything needed to create an appliance in one request: the appliance, two raw element
 * collections, a port flag, location and contact details, and a list of note strings. It extends
 * AsynchronousCommand instead of AbstractCommand directly, and every value is fixed in the
 * constructor and exposed only through getters.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.impl.system.AsynchronousCommand;
import com.cydavik.cc.bl.objects.dto.LocationContactsDetails;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Adds an appliance with its elements, location, contacts and notes.
 */
public class AddApplianceWithElementsCommand extends AsynchronousCommand {

	private static final long serialVersionUID = 3228039372904048802L;

	protected Appliance appliance;
	/**
	 * Raw collections, so their element type is not checked at compile time; both are stored
	 * exactly as passed, null included.
	 */
	protected Collection elements;
	protected Collection selElements;
	protected boolean configureAllPorts;
	protected LocationContactsDetails locationContactsDetails;
	protected ArrayList<String> lstNotes;

	public AddApplianceWithElementsCommand(Appliance appliance, Collection elements, Collection selElements, boolean configureAllPorts, LocationContactsDetails locationContactsDetails, ArrayList<String> lstNotes) {
		super();
		this.appliance = appliance;
		this.elements = elements;
		this.selElements = selElements;
		this.configureAllPorts = configureAllPorts;
		this.locationContactsDetails = locationContactsDetails;
		this.lstNotes = lstNotes;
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

	/**
	 * The getter uses the should prefix rather than is.
	 */
	public boolean shouldConfigureAllPorts() {
		return configureAllPorts;
	}

	public LocationContactsDetails getLocationContactsDetails() {
		return locationContactsDetails;
	}

	public ArrayList<String> getLstNotes() {
		return lstNotes;
	}
}
