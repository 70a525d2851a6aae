package com.cydavik.cc.bl.event.objects.appliance;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

/**
 * Raised when a power strip reports a number of outlets that differs from the stored one.
 */
public class PowerstripMismatchedNumberOfOutletsEvent extends ApplianceEvent {
	private static final long serialVersionUID = -6200536937621622794L;

	/**
	 * Carries only the key; the stored and reported counts are not part of the event.
	 */
	public PowerstripMismatchedNumberOfOutletsEvent(AppliancePK appliancePK) {
		super(appliancePK);
	}
}
