/*
 * Wraps one string, the super user's e-mail address, set in the constructor and returned by
 * getSuperUserEmail. Nothing here checks its format or whether it is null.
 */
package com.cydavik.cc.bl.command.objects.impl.user.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

/**
 * E-mail address of the super user.
 */
public class GetSuperUserEmailCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 5752885006091219757L;

	private String superUserEmail;

	public GetSuperUserEmailCommandResult(String superUserEmail) {
		this.superUserEmail = superUserEmail;
	}

	public String getSuperUserEmail() {
		return superUserEmail;
	}
}
