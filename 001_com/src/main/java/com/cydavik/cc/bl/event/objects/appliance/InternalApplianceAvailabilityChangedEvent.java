package com.cydavik.cc.bl.event.objects.appliance;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

/**
 * Raised when the availability of an appliance reached through another appliance changed.
 */
public class InternalApplianceAvailabilityChangedEvent extends ApplianceEvent {
	private static final long serialVersionUID = -6074354932548754594L;

	/**
	 * The new state: true when the appliance became reachable, false when it was lost.
	 */
	private boolean available;

	public InternalApplianceAvailabilityChangedEvent(AppliancePK appliancePK, boolean available) {
		super(appliancePK);
		this.available = available;
	}

	public boolean isAvailable() {
		return available;
	}
}
