/*
 * Names the one user group to delete by its key, fixed at construction.
 */
package com.cydavik.cc.bl.command.objects.impl.usergroup;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;

/**
 * Deletes a user group.
 */
public class DeleteUserGroupCommand extends AbstractCommand {

	private static final long serialVersionUID = 8887868682560747750L;

	private UserGroupPK userGroupPK;

	public DeleteUserGroupCommand(UserGroupPK userGroupPK) {
		// The key is stored unchecked; null is accepted here.
		this.userGroupPK = userGroupPK;
	}

	public UserGroupPK getUserGroupPK() {
		return userGroupPK;
	}
}
