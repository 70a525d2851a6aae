package com.cydavik.cc.bl.event.objects.appliance;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

/**
 * Raised after a virtual server appliance was deleted.
 */
public class DeleteVirtualApplianceEvent extends ApplianceEvent {
	private static final long serialVersionUID = 8528564939892351891L;

	/**
	 * Not a subclass of DeleteApplianceEvent, so it carries no former port association.
	 */
	public DeleteVirtualApplianceEvent(AppliancePK appliancePK) {
		super(appliancePK);
	}
}
