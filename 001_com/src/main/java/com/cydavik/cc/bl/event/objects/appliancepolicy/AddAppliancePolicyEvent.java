/*
 * Marks a new appliance policy through the one-argument base constructor, which stores null as the
 * user names, so getUserNamesToNotify returns null for this event.
 */
package com.cydavik.cc.bl.event.objects.appliancepolicy;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePolicyPK;

/**
 * Raised after an appliance policy was added.
 */
public class AddAppliancePolicyEvent extends AppliancePolicyEvent {
	private static final long serialVersionUID = 8595115223682700869L;

	public AddAppliancePolicyEvent(AppliancePolicyPK appliancePolicyPK) {
		super(appliancePolicyPK);
	}
}
