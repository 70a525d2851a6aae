package com.cydavik.cc.bl.command.objects.impl.user;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;

/**
 * Asks for the keys of the members of a user group, or of the users in no group when the key is
 * null.
 */
public class GetAllUsersInGroupCommand extends AbstractCommand {

	private static final long serialVersionUID = -2594186137246146159L;

	/**
	 * Null does not mean all users: it selects the users who belong to no group.
	 */
	private UserGroupPK userGroupPK;

	public GetAllUsersInGroupCommand(UserGroupPK userGroupPK) {
		this.userGroupPK = userGroupPK;
	}

	public UserGroupPK getUserGroupPK() {
		return userGroupPK;
	}
}
