package com.cydavik.cc.bl.event.objects.appliance;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

/**
 * Raised when the firmware version found on a Dominion PX differs from the stored one.
 */
public class DominionPXFirmwareChangeEvent extends ApplianceEvent {
	private static final long serialVersionUID = 1209127444074075012L;

	/**
	 * The version now found on the device; the previously stored version is not carried.
	 */
	private String firmwareVersion;

	public DominionPXFirmwareChangeEvent(AppliancePK appliancePK, String firmwareVersion) {
		super(appliancePK);
		this.firmwareVersion = firmwareVersion;
	}

	public String getFirmwareVersion() {
		return firmwareVersion;
	}
}
