/*
 * Returns one outlet status of the port-specific type, set at construction; its field shares the
 * general outlet result's name, but the type differs.
 */
package com.cydavik.cc.bl.command.objects.impl.port.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.dto.port.RiloOutletStatus;

public class GetRiloOutletPortStatusCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 1458814318110242671L;

	private RiloOutletStatus outletStatus;

	public GetRiloOutletPortStatusCommandResult(RiloOutletStatus outletStatus) {
		this.outletStatus = outletStatus;
	}

	public RiloOutletStatus getOutletStatus() {
		return outletStatus;
	}
}
