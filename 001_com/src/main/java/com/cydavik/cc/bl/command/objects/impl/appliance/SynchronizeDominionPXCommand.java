/*
 * Holds the key of one Dominion PX to be read into the database and implements SchedulableCommand;
 * the key is set once in the constructor and has no setter.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.command.objects.SchedulableCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

/**
 * Reads the state of a Dominion PX into the database.
 */
public class SynchronizeDominionPXCommand extends AbstractCommand implements SchedulableCommand {

	private static final long serialVersionUID = 3326392832703015214L;

	protected AppliancePK appliancePK;

	public SynchronizeDominionPXCommand(AppliancePK appliancePK) {
		super();
		this.appliancePK = appliancePK;
	}

	public AppliancePK getAppliancePK() {
		return appliancePK;
	}
}
