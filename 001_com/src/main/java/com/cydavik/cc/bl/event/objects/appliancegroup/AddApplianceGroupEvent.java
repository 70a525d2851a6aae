/*
 * Marks the addition of an appliance group, passing the group key unchanged to the shared base so
 * that listeners read it through getApplianceGroupPK.
 */
package com.cydavik.cc.bl.event.objects.appliancegroup;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;

/**
 * Raised after an appliance group was added.
 */
public class AddApplianceGroupEvent extends ApplianceGroupEvent {
	private static final long serialVersionUID = -5245234305183562248L;

	public AddApplianceGroupEvent(ApplianceGroupPK applianceGroupPK) {
		super(applianceGroupPK);
	}
}
