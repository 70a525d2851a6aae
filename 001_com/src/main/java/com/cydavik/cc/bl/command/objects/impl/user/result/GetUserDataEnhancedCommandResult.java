/*
 * Wraps a raw collection of user data entries. The reference is kept as passed, and getUserData
 * returns it unchanged, with no copy and no check.
 */
package com.cydavik.cc.bl.command.objects.impl.user.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

/**
 * Data of the logged in user.
 */
public class GetUserDataEnhancedCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 8062807535562327283L;

	private Collection userData;

	public GetUserDataEnhancedCommandResult(Collection userData) {
		this.userData = userData;
	}

	public Collection getUserData() {
		return userData;
	}
}
