/*
 * Carries a UserLockedoutObject from the report objects package rather than a user key. The
 * constructor stores it, and getUser returns the same reference.
 */
package com.cydavik.cc.bl.command.objects.impl.user;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.dto.report.UserLockedoutObject;

/**
 * Lifts the lockout of a locked out user.
 */
public class RemoveUserLockoutCommand extends AbstractCommand {

	private static final long serialVersionUID = 4754449640695141318L;

	private UserLockedoutObject user;

	public RemoveUserLockoutCommand(UserLockedoutObject user) {
		this.user = user;
	}

	public UserLockedoutObject getUser() {
		return user;
	}
}
