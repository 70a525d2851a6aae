/*
 * Returns the status of one outlet as a single object fixed at construction; the several-outlet
 * result holds a power strip status instead.
 */
package com.cydavik.cc.bl.command.objects.impl.port.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.dto.port.OutletStatus;

public class GetOutletPortStatusCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 274359671949109656L;

	private OutletStatus outletStatus;

	public GetOutletPortStatusCommandResult(OutletStatus outletStatus) {
		this.outletStatus = outletStatus;
	}

	public OutletStatus getOutletStatus() {
		return outletStatus;
	}
}
