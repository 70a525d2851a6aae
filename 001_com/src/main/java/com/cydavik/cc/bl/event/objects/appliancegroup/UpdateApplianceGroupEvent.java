package com.cydavik.cc.bl.event.objects.appliancegroup;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;

/**
 * Raised after an appliance group was updated; names the users whose access changed.
 */
public class UpdateApplianceGroupEvent extends ApplianceGroupEvent {
	private static final long serialVersionUID = -599892022911035062L;

	private String[] userNamesToNotify;

	public UpdateApplianceGroupEvent(ApplianceGroupPK applianceGroupPK, String[] userNamesToNotify) {
		super(applianceGroupPK);
		// The array is kept by reference, so later changes by the caller show through the getter.
		this.userNamesToNotify = userNamesToNotify;
	}

	public String[] getUserNamesToNotify() {
		return userNamesToNotify;
	}
}
