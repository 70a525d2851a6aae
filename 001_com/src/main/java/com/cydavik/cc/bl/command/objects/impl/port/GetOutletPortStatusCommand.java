/*
 * Command asking the status of one outlet, keyed by OutletPortPK; for a power strip and its
 * outlets, GetOutletPortsStatusCommand takes the appliance key instead.
 */
package com.cydavik.cc.bl.command.objects.impl.port;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.port.OutletPortPK;

/**
 * Gets the status of an outlet.
 */
public class GetOutletPortStatusCommand extends AbstractCommand {

	private static final long serialVersionUID = -783360072076778718L;

	private OutletPortPK outletPortPK;

	public GetOutletPortStatusCommand(OutletPortPK outletPortPK) {
		this.outletPortPK = outletPortPK;
	}

	public OutletPortPK getOutletPortPK() {
		return outletPortPK;
	}
}
