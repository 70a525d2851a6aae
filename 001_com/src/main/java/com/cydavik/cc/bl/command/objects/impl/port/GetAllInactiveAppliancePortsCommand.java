/*
 * Command asking for an appliance's inactive ports by AppliancePK alone; unlike
 * GetAllAppliancePortsCommand it has no filter or security flags, its purpose being fixed by its
 * type.
 */
package com.cydavik.cc.bl.command.objects.impl.port;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

/**
 * Gets the inactive ports of an appliance.
 */
public class GetAllInactiveAppliancePortsCommand extends AbstractCommand {

	private static final long serialVersionUID = -1707282031281459654L;

	private AppliancePK appliancePK;

	public GetAllInactiveAppliancePortsCommand(AppliancePK appliancePK) {
		this.appliancePK = appliancePK;
	}

	public AppliancePK getAppliancePK() {
		return appliancePK;
	}
}
