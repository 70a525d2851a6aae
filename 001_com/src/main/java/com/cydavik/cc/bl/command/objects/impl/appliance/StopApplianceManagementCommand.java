/*
 * Pairs an appliance key with a flag that chooses between a forced and a normal pause of its
 * management.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

/**
 * Pauses the management of an appliance, forced or not.
 */
public class StopApplianceManagementCommand extends AbstractCommand {

	private static final long serialVersionUID = 988081179608302360L;

	protected AppliancePK appliancePK;
	/**
	 * Set only by the constructor; the class offers no setter, so the choice cannot change after
	 * the command is built.
	 */
	protected boolean forced;

	public StopApplianceManagementCommand(AppliancePK appliancePK, boolean forced) {
		super();
		this.appliancePK = appliancePK;
		this.forced = forced;
	}

	public AppliancePK getAppliancePK() {
		return appliancePK;
	}

	public boolean isForced() {
		return forced;
	}
}
