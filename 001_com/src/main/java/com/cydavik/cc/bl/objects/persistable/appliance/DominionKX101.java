package com.cydavik.cc.bl.objects.persistable.appliance;

/**
 * DominionKX101 appliance; all its data is the RDM appliance data.
 */
public class DominionKX101 extends RDMAppliance {

	/**
	 * A declared serial version stops recompiling from breaking stored serialized instances.
	 */
	private static final long serialVersionUID = -1048567074297361481L;
}
