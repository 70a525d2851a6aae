package com.cydavik.cc.bl.command.objects.impl.common.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

/**
 * Result of a command the user was not allowed to run; the message says what was denied.
 */
public class PermissionDeniedCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -3167904617214851247L;

	protected String message;

	/**
	 * The text is stored as given. With null, the denial has no text and getMessage returns null.
	 */
	public PermissionDeniedCommandResult(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
