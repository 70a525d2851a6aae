/*
 * Event that carries just the appliance key held by ApplianceEvent. The class itself marks the
 * update.
 */
package com.cydavik.cc.bl.event.objects.appliance;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

/**
 * Raised after an appliance was updated.
 */
public class UpdateApplianceEvent extends ApplianceEvent {
	private static final long serialVersionUID = -4417767408926980219L;

	public UpdateApplianceEvent(AppliancePK appliancePK) {
		super(appliancePK);
	}
}
