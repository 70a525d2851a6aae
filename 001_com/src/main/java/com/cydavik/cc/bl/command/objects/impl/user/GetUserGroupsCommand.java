package com.cydavik.cc.bl.command.objects.impl.user;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Asks for the names of the user groups of a user; a null name means the logged in user.
 */
public class GetUserGroupsCommand extends AbstractCommand {

	private static final long serialVersionUID = -1790393900852918874L;

	/**
	 * Null selects the logged in user, not all users; any other value names one user.
	 */
	private String userName;

	public GetUserGroupsCommand(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}
}
