/*
 * Carries the two keys of one membership to remove: the user first, then the group. Both are fixed
 * at construction.
 */
package com.cydavik.cc.bl.command.objects.impl.usergroup;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;

/**
 * Removes a user from a user group.
 */
public class DeleteUserFromGroupCommand extends AbstractCommand {

	private static final long serialVersionUID = 5709813052351951508L;

	private UserPK userPK;
	private UserGroupPK groupPK;

	/**
	 * Neither key is checked for null here, so a missing key only surfaces where the command is
	 * handled.
	 */
	public DeleteUserFromGroupCommand(UserPK userPK, UserGroupPK groupPK) {
		this.userPK = userPK;
		this.groupPK = groupPK;
	}

	public UserPK getUserPK() {
		return userPK;
	}

	public UserGroupPK getGroupPK() {
		return groupPK;
	}
}
