/*
 * Wraps the appliance's open sessions in one raw collection; the constructor stores it as given
 * and getSessions returns the same reference.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

/**
 * The sessions open on the appliance.
 */
public class GetApplianceSessionsCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 3612622562793505766L;

	protected Collection sessions;

	public GetApplianceSessionsCommandResult(Collection sessions) {
		super();
		this.sessions = sessions;
	}

	public Collection getSessions() {
		return sessions;
	}
}
