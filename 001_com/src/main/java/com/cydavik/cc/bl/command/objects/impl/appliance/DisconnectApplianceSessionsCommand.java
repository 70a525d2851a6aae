/*
 * Pairs one appliance key with a raw List of session ids to drop on that appliance.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

import java.util.List;

/**
 * Disconnects the given sessions (session ids) of an appliance.
 */
public class DisconnectApplianceSessionsCommand extends AbstractCommand {

	private static final long serialVersionUID = 3159824703231074993L;

	/**
	 * Spelled appliancePk, and so is its getter, unlike the appliancePK used in the other
	 * appliance commands.
	 */
	protected AppliancePK appliancePk;
	protected List sessions;

	public DisconnectApplianceSessionsCommand(AppliancePK appliancePk, List sessions) {
		super();
		this.appliancePk = appliancePk;
		this.sessions = sessions;
	}

	public AppliancePK getAppliancePk() {
		return appliancePk;
	}

	public List getSessions() {
		return sessions;
	}
}
