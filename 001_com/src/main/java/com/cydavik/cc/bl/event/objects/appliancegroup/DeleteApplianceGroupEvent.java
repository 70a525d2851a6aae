/*
 * Marks the deletion of an appliance group; only the group key travels with it, handed unchanged
 * to the base constructor.
 */
package com.cydavik.cc.bl.event.objects.appliancegroup;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;

/**
 * Raised after an appliance group was deleted.
 */
public class DeleteApplianceGroupEvent extends ApplianceGroupEvent {
	private static final long serialVersionUID = 8422305112309690427L;

	public DeleteApplianceGroupEvent(ApplianceGroupPK applianceGroupPK) {
		super(applianceGroupPK);
	}
}
