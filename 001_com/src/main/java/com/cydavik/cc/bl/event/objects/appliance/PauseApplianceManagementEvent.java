/*
 * Event tied to the appliance key held by ApplianceEvent, plus a deviceRestarted flag.
 * ResumeApplianceManagementEvent has the same flag and constructor shape.
 */
package com.cydavik.cc.bl.event.objects.appliance;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

/**
 * Raised when the management of an appliance was paused.
 */
public class PauseApplianceManagementEvent extends ApplianceEvent {
	private static final long serialVersionUID = 8774913863874836154L;

	/**
	 * This flag is primitive, so, unlike the Boolean status in AddApplianceEvent, it cannot be
	 * null.
	 */
	private boolean deviceRestarted;

	public PauseApplianceManagementEvent(AppliancePK appliancePK, boolean deviceRestarted) {
		super(appliancePK);
		this.deviceRestarted = deviceRestarted;
	}

	public boolean isDeviceRestarted() {
		return deviceRestarted;
	}
}
