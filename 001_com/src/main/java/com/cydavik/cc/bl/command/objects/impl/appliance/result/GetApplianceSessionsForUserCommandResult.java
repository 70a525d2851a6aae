/*
 * Has the same shape as GetApplianceSessionsCommandResult, one raw collection of sessions stored
 * by reference, but is a distinct class, so code checking the result type can tell the two apart.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

/**
 * The sessions of the user open on the appliance.
 */
public class GetApplianceSessionsForUserCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 2050086045473697471L;

	protected Collection sessions;

	public GetApplianceSessionsForUserCommandResult(Collection sessions) {
		super();
		this.sessions = sessions;
	}

	public Collection getSessions() {
		return sessions;
	}
}
