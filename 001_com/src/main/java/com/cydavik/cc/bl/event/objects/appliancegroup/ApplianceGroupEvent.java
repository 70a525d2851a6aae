/*
 * Base class for the appliance group events: each subclass hands the group key to the protected
 * constructor, and listeners read it back with getApplianceGroupPK.
 */
package com.cydavik.cc.bl.event.objects.appliancegroup;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;

/**
 * Appliance group events carry the key of the group.
 */
public abstract class ApplianceGroupEvent extends CCEvent {
	private static final long serialVersionUID = -8858920125481220143L;

	/**
	 * Set only by the constructor and never changed afterwards, because the class has no setter; a
	 * null key passes through as given.
	 */
	private ApplianceGroupPK applianceGroupPK;

	protected ApplianceGroupEvent(ApplianceGroupPK applianceGroupPK) {
		this.applianceGroupPK = applianceGroupPK;
	}

	public ApplianceGroupPK getApplianceGroupPK() {
		return applianceGroupPK;
	}
}
