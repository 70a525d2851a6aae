package com.cydavik.cc.bl.command.objects.impl.system;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Cancels the scheduled change of mode (maintenance, restart, shutdown, reset, restore, rebuild).
 */
public class CancelScheduledChangeModeTaskCommand extends AbstractCommand {

	private static final long serialVersionUID = 4078067810518885815L;

	private String userProvokeIt;

	/**
	 * The value is stored as given, with no check; null is accepted.
	 */
	public CancelScheduledChangeModeTaskCommand(String userProvokeIt) {
		this.userProvokeIt = userProvokeIt;
	}

	public String getUserProvokeIt() {
		return userProvokeIt;
	}
}
