/*
 * Carries the two keys of one membership to add: the user first, then the group. Both are fixed at
 * construction.
 */
package com.cydavik.cc.bl.command.objects.impl.usergroup;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;

/**
 * Adds a user to a user group.
 */
public class AddUserToGroupCommand extends AbstractCommand {

	private static final long serialVersionUID = -2425884542447223791L;

	private UserPK userPK;
	private UserGroupPK groupPK;

	/**
	 * Neither key is checked for null here, so a missing key only surfaces where the command is
	 * handled.
	 */
	public AddUserToGroupCommand(UserPK userPK, UserGroupPK groupPK) {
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
