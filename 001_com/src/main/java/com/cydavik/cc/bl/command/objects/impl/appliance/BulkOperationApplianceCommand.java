/*
 * Describes a copy from one appliance, given by appliancePK, to the appliances in appliancePKs.
 * Three independent flags choose what is copied, so any mix of associations, location and contacts
 * can be asked for in one command.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.dto.LocationContactsDetails;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

import java.util.Collection;

/**
 * Copies associations, location and contacts of an appliance to other appliances.
 */
public class BulkOperationApplianceCommand extends AbstractCommand {

	private static final long serialVersionUID = 4125582313993410906L;

	protected AppliancePK appliancePK;
	/**
	 * Raw collection of target keys; nothing here checks its element type or that the source key
	 * is absent from it.
	 */
	protected Collection appliancePKs;
	protected boolean copyAssociations;
	/**
	 * Stored whatever the flags say: elements and details are kept even when every copy flag is
	 * false.
	 */
	protected Collection elements;
	protected boolean copyLocation;
	protected boolean copyContacts;
	protected LocationContactsDetails details;

	public BulkOperationApplianceCommand(AppliancePK appliancePK, Collection appliancePKs, boolean copyAssociations, Collection elements, boolean copyLocation, boolean copyContacts, LocationContactsDetails details) {
		super();
		this.appliancePK = appliancePK;
		this.appliancePKs = appliancePKs;
		this.copyAssociations = copyAssociations;
		this.elements = elements;
		this.copyLocation = copyLocation;
		this.copyContacts = copyContacts;
		this.details = details;
	}

	public AppliancePK getAppliancePK() {
		return appliancePK;
	}

	public Collection getAppliancePKs() {
		return appliancePKs;
	}

	public boolean isCopyAssociations() {
		return copyAssociations;
	}

	public Collection getElements() {
		return elements;
	}

	public boolean isCopyLocation() {
		return copyLocation;
	}

	public boolean isCopyContacts() {
		return copyContacts;
	}

	public LocationContactsDetails getDetails() {
		return details;
	}
}
