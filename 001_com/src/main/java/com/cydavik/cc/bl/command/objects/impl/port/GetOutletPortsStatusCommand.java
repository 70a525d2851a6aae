/*
 * Command asking the status of a power strip and its outlets in one request, identified by the
 * strip's AppliancePK; the single-outlet variant takes an OutletPortPK instead.
 */
package com.cydavik.cc.bl.command.objects.impl.port;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

/**
 * Gets the status of a power strip and its outlets.
 */
public class GetOutletPortsStatusCommand extends AbstractCommand {

	private static final long serialVersionUID = 645169753672995678L;

	private AppliancePK appliancePK;

	public GetOutletPortsStatusCommand(AppliancePK appliancePK) {
		this.appliancePK = appliancePK;
	}

	public AppliancePK getAppliancePK() {
		return appliancePK;
	}
}
