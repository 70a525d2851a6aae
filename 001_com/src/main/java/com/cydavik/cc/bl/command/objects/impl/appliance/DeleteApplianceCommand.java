/*
 * Single-appliance delete request carrying one AppliancePK; DeleteAppliancesCommand takes many
 * appliances at once.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

/**
 * Deletes an appliance.
 */
public class DeleteApplianceCommand extends AbstractCommand {

	private static final long serialVersionUID = 2267363000040962161L;

	/**
	 * No setter exists, so the key cannot change after construction.
	 */
	protected AppliancePK appliancePK;

	public DeleteApplianceCommand(AppliancePK appliancePK) {
		super();
		this.appliancePK = appliancePK;
	}

	public AppliancePK getAppliancePK() {
		return appliancePK;
	}
}
