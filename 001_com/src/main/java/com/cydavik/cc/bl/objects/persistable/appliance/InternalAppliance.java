package com.cydavik.cc.bl.objects.persistable.appliance;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

/**
 * An appliance that lives inside another appliance (e.g. a power strip on an SX).
 */
public interface InternalAppliance extends Associable {

	/**
	 * Key of the appliance that holds this one.
	 */
	public AppliancePK getParentAppliancePk();

	public String getDeviceID();
}
