/*
 * Carries one AppliancePK naming the appliance whose administration access points are asked for;
 * the key is set once and has no setter.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

/**
 * Gets the administration access points of an appliance.
 */
public class GetApplianceAdminAccessPointsCommand extends AbstractCommand {

	private static final long serialVersionUID = 3695410777431733608L;

	protected AppliancePK appliancePK;

	public GetApplianceAdminAccessPointsCommand(AppliancePK appliancePK) {
		super();
		this.appliancePK = appliancePK;
	}

	public AppliancePK getAppliancePK() {
		return appliancePK;
	}
}
