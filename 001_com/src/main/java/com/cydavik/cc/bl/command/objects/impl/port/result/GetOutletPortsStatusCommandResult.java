/*
 * Returns one power strip status covering several outlets, set in the constructor and read through
 * one getter, in contrast to the single-outlet result.
 */
package com.cydavik.cc.bl.command.objects.impl.port.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.dto.port.PowerStripStatus;

public class GetOutletPortsStatusCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -538687458120300303L;

	private PowerStripStatus powerStripStatus;

	public GetOutletPortsStatusCommandResult(PowerStripStatus powerStripStatus) {
		this.powerStripStatus = powerStripStatus;
	}

	public PowerStripStatus getPowerStripStatus() {
		return powerStripStatus;
	}
}
