package com.cydavik.cc.bl.objects.persistable.appliance;

/**
 * DominionKX appliance; all its data is the RDM appliance data.
 */
public class DominionKX extends RDMAppliance {

	/**
	 * An explicit serialVersionUID lets serialized forms survive a recompile of this class.
	 */
	private static final long serialVersionUID = 552870840046700484L;
}
