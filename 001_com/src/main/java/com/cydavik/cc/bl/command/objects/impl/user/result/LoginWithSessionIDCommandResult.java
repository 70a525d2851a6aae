/*
 * Login result for a login into an existing session; it adds no state of its own to its parent.
 */
package com.cydavik.cc.bl.command.objects.impl.user.result;

import com.cydavik.cc.bl.objects.dto.user.UserLoginSession;

/**
 * Outcome of a login into an existing session.
 */
public class LoginWithSessionIDCommandResult extends LoginCommandResult {

	private static final long serialVersionUID = -1880297071474656113L;

	public LoginWithSessionIDCommandResult(UserLoginSession loginSession) {
		super(loginSession);
	}

	/**
	 * Leaves the session null, so the inherited getLoginId returns null for this result.
	 */
	public LoginWithSessionIDCommandResult(Exception failedLoginException) {
		super(failedLoginException);
	}
}
