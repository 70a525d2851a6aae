package com.cydavik.cc.bl.objects.dto.port;

import com.cydavik.cc.bl.objects.persistable.port.rilo.pk.RiloPortPK;

/**
 * The power state of a RILO server (its power port seen as an outlet).
 */
public class RiloOutletStatus extends OutletStatus {

	private static final long serialVersionUID = -158221924517502445L;

	/**
	 * The RiloPortPK is passed up as the outlet key, so getOutletPk returns it typed as
	 * OutletPortPK.
	 */
	public RiloOutletStatus(RiloPortPK riloPortPK, Boolean outletOn) {
		super(riloPortPK, outletOn);
	}
}
