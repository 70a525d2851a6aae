/*
 * Carries one user group to be added. The group is fixed at construction because no setter exists.
 */
package com.cydavik.cc.bl.command.objects.impl.usergroup;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.user.UserGroup;

/**
 * Adds a user group.
 */
public class AddUserGroupCommand extends AbstractCommand {

	private static final long serialVersionUID = 3890825394339042115L;

	private UserGroup group;

	public AddUserGroupCommand(UserGroup group) {
		// Stores the given reference as-is; no copy is made.
		this.group = group;
	}

	public UserGroup getGroup() {
		return group;
	}
}
