/*
 * Wraps a single User object, stored by reference in the constructor and returned unchanged by
 * getUser. A null user passes through without any check.
 */
package com.cydavik.cc.bl.command.objects.impl.user.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.persistable.user.User;

/**
 * A user.
 */
public class GetUserCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 7696079029693091705L;

	private User user;

	public GetUserCommandResult(User user) {
		this.user = user;
	}

	public User getUser() {
		return user;
	}
}
