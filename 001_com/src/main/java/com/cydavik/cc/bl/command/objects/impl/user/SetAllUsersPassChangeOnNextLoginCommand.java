package com.cydavik.cc.bl.command.objects.impl.user;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Makes every user change the password at the next login.
 */
public class SetAllUsersPassChangeOnNextLoginCommand extends AbstractCommand {

	private static final long serialVersionUID = 2239665864860272971L;

	/**
	 * Carries no user list; the request applies to every user.
	 */
	public SetAllUsersPassChangeOnNextLoginCommand() {
	}
}
