/*
 * Carries one AppliancePK naming the appliance whose connection URL is asked for; the key is set
 * in the constructor and has no setter.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

/**
 * Gets the URL to connect to an appliance.
 */
public class GetApplianceConnectionURLCommand extends AbstractCommand {

	private static final long serialVersionUID = 1420800942306571350L;

	protected AppliancePK appliancePK;

	public GetApplianceConnectionURLCommand(AppliancePK appliancePK) {
		super();
		this.appliancePK = appliancePK;
	}

	public AppliancePK getAppliancePK() {
		return appliancePK;
	}
}
