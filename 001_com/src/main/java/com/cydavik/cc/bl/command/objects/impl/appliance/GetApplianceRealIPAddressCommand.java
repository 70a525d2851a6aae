/*
 * Carries only the AppliancePK of the appliance whose real IP addresses are asked for; no address
 * is sent with the request.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

/**
 * Gets the IP addresses an appliance really uses.
 */
public class GetApplianceRealIPAddressCommand extends AbstractCommand {

	private static final long serialVersionUID = 3421908512378903183L;

	protected AppliancePK appliancePK;

	public GetApplianceRealIPAddressCommand(AppliancePK appliancePK) {
		super();
		this.appliancePK = appliancePK;
	}

	public AppliancePK getAppliancePK() {
		return appliancePK;
	}
}
