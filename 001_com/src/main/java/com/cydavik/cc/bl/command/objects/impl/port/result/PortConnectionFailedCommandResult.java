package com.cydavik.cc.bl.command.objects.impl.port.result;

import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;

/**
 * A port connection refused or failed; the message says why.
 */
public class PortConnectionFailedCommandResult extends ErrorCommandResult {

	private static final long serialVersionUID = -380805128220096345L;

	public PortConnectionFailedCommandResult(String message) {
		super(message);
		// The message is also stored as the throwable text, so readers of either field see the
		// same reason.
		setThrowableAsString(message);
	}
}
