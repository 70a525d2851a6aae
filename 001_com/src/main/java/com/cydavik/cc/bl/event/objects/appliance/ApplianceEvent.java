package com.cydavik.cc.bl.event.objects.appliance;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

/**
 * Appliance events carry the key of the appliance they are about.
 */
public abstract class ApplianceEvent extends CCEvent {
	private static final long serialVersionUID = -2736456183309022427L;

	private AppliancePK appliancePK;

	/**
	 * Only subclasses can create it. The key cannot change later, since there is no setter.
	 */
	protected ApplianceEvent(AppliancePK appliancePK) {
		this.appliancePK = appliancePK;
	}

	public AppliancePK getAppliancePK() {
		return appliancePK;
	}
}
