package com.cydavik.cc.bl.event.objects.appliance;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

/**
 * Raised after a virtual server appliance was added.
 */
public class AddVirtualApplianceEvent extends ApplianceEvent {
	private static final long serialVersionUID = 5717616267175998734L;

	/**
	 * Not a subclass of AddApplianceEvent, so instanceof checks for that type do not match it.
	 */
	public AddVirtualApplianceEvent(AppliancePK appliancePK) {
		super(appliancePK);
	}
}
