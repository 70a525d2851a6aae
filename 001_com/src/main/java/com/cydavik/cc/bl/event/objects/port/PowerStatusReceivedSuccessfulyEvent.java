package com.cydavik.cc.bl.event.objects.port;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.PowerStripPK;

/**
 * Raised when the outlet statuses of a power strip were read.
 */
public class PowerStatusReceivedSuccessfulyEvent extends CCEvent {
	private static final long serialVersionUID = 6367216380607211868L;

	private PowerStripPK powerStripPk;

	/**
	 * Carries only the strip key; the outlet statuses that were read are not part of the event.
	 */
	public PowerStatusReceivedSuccessfulyEvent(PowerStripPK powerStripPk) {
		this.powerStripPk = powerStripPk;
	}

	public PowerStripPK getPowerStripPk() {
		return powerStripPk;
	}
}
