/*
 * An ApplianceEvent subtype for an appliance upgrade, identified by the AppliancePK handed
 * straight to the parent constructor.
 */
package com.cydavik.cc.bl.event.objects.appliance;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

public class UpgradeApplianceEvent extends ApplianceEvent {

	private static final long serialVersionUID = 3257005453849212216L;

	public UpgradeApplianceEvent(AppliancePK pk) {
		super(pk);
	}
	
}
