package com.cydavik.cc.bl.objects.persistable.appliance;

/**
 * DominionViX appliance; all its data is the RDM appliance data.
 */
public class DominionViX extends RDMAppliance {

	/**
	 * A fixed serial version keeps serialized objects compatible across builds.
	 */
	private static final long serialVersionUID = 38134818692131908L;
}
