/*
 * Splits the session ids of a disconnect request into two raw lists, one for successes and one for
 * failures, each stored by reference as passed to the constructor and never changed here.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.List;

/**
 * The session ids that were disconnected and those that could not be.
 */
public class DisconnectApplianceSessionsCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 2551911511048255055L;

	protected List disconnected;
	protected List failedToDisconnect;

	public DisconnectApplianceSessionsCommandResult(List disconnected, List failedToDisconnect) {
		super();
		this.disconnected = disconnected;
		this.failedToDisconnect = failedToDisconnect;
	}

	public List getDisconnected() {
		return disconnected;
	}

	public List getFailedToDisconnect() {
		return failedToDisconnect;
	}
}
