package com.cydavik.cc.bl.event.objects.appliance;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.PowerStripPK;

/**
 * Raised when an upgrade replaced an appliance by a new one of another type. The
 * appliance key of the event is the new appliance.
 */
public class BrutalUpgradeEvent extends ApplianceEvent {
	private static final long serialVersionUID = -7891674031519395757L;

	private AppliancePK deleted;
	/**
	 * A Boolean, so it may be null as well as true or false.
	 */
	private Boolean restarted;
	/**
	 * The array is held by reference, so changes the caller makes show through
	 * getAttachedPowerStrips.
	 */
	private PowerStripPK[] attachedPowerStrips;

	public BrutalUpgradeEvent(AppliancePK added, AppliancePK deleted, Boolean restarted, PowerStripPK[] attachedPowerStrips) {
		// The new appliance is the base key; getAdded reads it back from there.
		super(added);
		this.deleted = deleted;
		this.restarted = restarted;
		this.attachedPowerStrips = attachedPowerStrips;
	}

	public AppliancePK getDeleted() {
		return deleted;
	}

	public Boolean getRestarted() {
		return restarted;
	}

	public PowerStripPK[] getAttachedPowerStrips() {
		return attachedPowerStrips;
	}

	public AppliancePK getAdded() {
		return getAppliancePK();
	}
}
