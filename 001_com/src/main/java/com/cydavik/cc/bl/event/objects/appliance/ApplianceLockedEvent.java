package com.cydavik.cc.bl.event.objects.appliance;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

/**
 * Raised when an appliance was locked for an exclusive operation.
 */
public class ApplianceLockedEvent extends ApplianceEvent {
	private static final long serialVersionUID = -7331595493610139050L;

	/**
	 * Carries only the key; who holds the lock is not recorded.
	 */
	public ApplianceLockedEvent(AppliancePK appliancePK) {
		super(appliancePK);
	}
}
