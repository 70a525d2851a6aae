package com.cydavik.cc.bl.event.objects.appliance;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

/**
 * Raised when the lock on an appliance was released.
 */
public class ApplianceUnlockedEvent extends ApplianceEvent {
	private static final long serialVersionUID = -6479742786838259467L;

	/**
	 * Pairs with ApplianceLockedEvent; both carry only the appliance key.
	 */
	public ApplianceUnlockedEvent(AppliancePK appliancePK) {
		super(appliancePK);
	}
}
