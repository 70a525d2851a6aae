/*
 * Marks a changed appliance policy, passing the policy key and the affected user names to the
 * base; the names array reference is stored as given, null included.
 */
package com.cydavik.cc.bl.event.objects.appliancepolicy;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePolicyPK;

/**
 * Raised after an appliance policy was updated.
 */
public class UpdateAppliancePolicyEvent extends AppliancePolicyEvent {
	private static final long serialVersionUID = -7919749873683503710L;

	public UpdateAppliancePolicyEvent(AppliancePolicyPK appliancePolicyPK, String[] userNamesToNotify) {
		super(appliancePolicyPK, userNamesToNotify);
	}
}
