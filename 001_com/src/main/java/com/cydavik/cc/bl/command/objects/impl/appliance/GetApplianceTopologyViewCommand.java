/*
 * Holds the key of the appliance whose topology view is wanted; the key is set once in the
 * constructor and read back unchanged by the getter, with no setter.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

/**
 * Gets the topology view of an appliance.
 */
public class GetApplianceTopologyViewCommand extends AbstractCommand {

	private static final long serialVersionUID = 662619868457027617L;

	protected AppliancePK appliancePK;

	public GetApplianceTopologyViewCommand(AppliancePK appliancePK) {
		super();
		this.appliancePK = appliancePK;
	}

	public AppliancePK getAppliancePK() {
		return appliancePK;
	}
}
