/*
 * Carries only the AppliancePK of the appliance whose open sessions are asked for; the key is set
 * once in the constructor.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

/**
 * Gets the sessions open on an appliance.
 */
public class GetApplianceSessionsCommand extends AbstractCommand {

	private static final long serialVersionUID = 1416533857187691020L;

	protected AppliancePK appliancePK;

	public GetApplianceSessionsCommand(AppliancePK appliancePK) {
		super();
		this.appliancePK = appliancePK;
	}

	public AppliancePK getAppliancePK() {
		return appliancePK;
	}
}
