/*
 * Marks the deletion of an appliance policy, passing the policy key and the affected user names to
 * the base; the names array reference is stored as given, null included.
 */
package com.cydavik.cc.bl.event.objects.appliancepolicy;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePolicyPK;

/**
 * Raised after an appliance policy was deleted.
 */
public class DeleteAppliancePolicyEvent extends AppliancePolicyEvent {
	private static final long serialVersionUID = 6559697680616311744L;

	public DeleteAppliancePolicyEvent(AppliancePolicyPK appliancePolicyPK, String[] userNamesToNotify) {
		super(appliancePolicyPK, userNamesToNotify);
	}
}
