/*
 * Names one appliance whose stored configuration is written to it, together with a force flag, and
 * implements SchedulableCommand.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.command.objects.SchedulableCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

/**
 * Writes the configuration kept in the database to an appliance.
 */
public class SynchronizeApplianceCommand extends AbstractCommand implements SchedulableCommand {

	private static final long serialVersionUID = 561816829147285968L;

	protected AppliancePK appliancePK;
	/**
	 * Fixed by the constructor and read through isForce; there is no setter, so a command keeps
	 * the flag it was built with.
	 */
	protected boolean force;

	public SynchronizeApplianceCommand(AppliancePK appliancePK, boolean force) {
		super();
		this.appliancePK = appliancePK;
		this.force = force;
	}

	public AppliancePK getAppliancePK() {
		return appliancePK;
	}

	public boolean isForce() {
		return force;
	}
}
