package com.cydavik.cc.bl.event.objects.appliance;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

/**
 * Raised after a virtual server appliance was updated.
 */
public class UpdateVirtualApplianceEvent extends ApplianceEvent {
	private static final long serialVersionUID = 2110467476376933647L;

	/**
	 * Carries only the appliance key; null is passed through unchecked.
	 */
	public UpdateVirtualApplianceEvent(AppliancePK appliancePK) {
		super(appliancePK);
	}
}
