/*
 * Wraps one string, the super user's name, set once in the constructor and returned unchanged by
 * getSuperUserName. A null or empty name is passed through as is.
 */
package com.cydavik.cc.bl.command.objects.impl.user.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

/**
 * Name of the super user.
 */
public class GetSuperUserNameCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -1280520181102029695L;

	private String superUserName;

	public GetSuperUserNameCommandResult(String superUserName) {
		this.superUserName = superUserName;
	}

	public String getSuperUserName() {
		return superUserName;
	}
}
