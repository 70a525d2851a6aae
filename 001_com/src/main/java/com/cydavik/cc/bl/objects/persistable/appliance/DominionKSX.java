package com.cydavik.cc.bl.objects.persistable.appliance;

/**
 * DominionKSX appliance; all its data is the RDM appliance data.
 */
public class DominionKSX extends RDMAppliance {

	/**
	 * A fixed serial version keeps serialized instances readable across compatible class changes.
	 */
	private static final long serialVersionUID = 480412235880021698L;
}
