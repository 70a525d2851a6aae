/*
 * Pairs an outlet key with its on/off flag. RiloOutletStatus reuses this constructor with a
 * RiloPortPK, which therefore has to be an OutletPortPK. Only the two-argument constructor exists.
 */
package com.cydavik.cc.bl.objects.dto.port;

import com.cydavik.cc.bl.objects.dto.DTOObject;
import com.cydavik.cc.bl.objects.persistable.port.OutletPortPK;

/**
 * Whether an outlet is switched on.
 */
public class OutletStatus extends DTOObject {

	private static final long serialVersionUID = -860795082260031871L;

	private OutletPortPK outletPk;
	/**
	 * Boolean, so null is possible beside true and false.
	 */
	private Boolean outletOn;

	public OutletStatus(OutletPortPK outletPk, Boolean outletOn) {
		this.outletPk = outletPk;
		this.outletOn = outletOn;
	}

	public OutletPortPK getOutletPk() {
		return this.outletPk;
	}

	public void setOutletPk(OutletPortPK outletPk) {
		this.outletPk = outletPk;
	}

	public Boolean getOutletOn() {
		return this.outletOn;
	}

	public void setOutletOn(Boolean outletOn) {
		this.outletOn = outletOn;
	}
}
