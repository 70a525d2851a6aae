package com.cydavik.cc.bl.objects.persistable.appliance;

/**
 * IPReach appliance; all its data is the RDM appliance data.
 */
public class IPReach extends RDMAppliance {

	/**
	 * An explicit serialVersionUID keeps serialized instances readable after recompiling.
	 */
	private static final long serialVersionUID = 298607853932198014L;
}
