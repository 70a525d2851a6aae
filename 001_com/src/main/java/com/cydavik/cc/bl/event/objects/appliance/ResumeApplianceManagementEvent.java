package com.cydavik.cc.bl.event.objects.appliance;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

/**
 * Raised when the management of an appliance was resumed. When the device was restarted
 * it is not known to be available yet.
 */
public class ResumeApplianceManagementEvent extends ApplianceEvent {
	private static final long serialVersionUID = 1201892731293880789L;

	/**
	 * True means availability must still be confirmed, since the device was restarted.
	 */
	private boolean deviceRestarted;

	public ResumeApplianceManagementEvent(AppliancePK appliancePK, boolean deviceRestarted) {
		super(appliancePK);
		this.deviceRestarted = deviceRestarted;
	}

	public boolean isDeviceRestarted() {
		return deviceRestarted;
	}
}
