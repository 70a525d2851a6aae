package com.cydavik.cc.bl.command.objects.impl.usergroup;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.user.UserGroup;

/**
 * Updates a user group; only the values the group marks for copying are changed.
 */
public class UpdateUserGroupCommand extends AbstractCommand {

	private static final long serialVersionUID = 6089345523478054627L;

	private UserGroup userGroup;

	/**
	 * userGroup stays null until setUserGroup is called.
	 */
	public UpdateUserGroupCommand() {
	}

	public UserGroup getUserGroup() {
		return userGroup;
	}

	public void setUserGroup(UserGroup userGroup) {
		this.userGroup = userGroup;
	}
}
