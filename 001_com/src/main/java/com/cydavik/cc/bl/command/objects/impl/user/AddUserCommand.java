/*
 * Command that pairs a User with the primary key of the group it should join; both are set once in
 * the constructor and read back through getters.
 */
package com.cydavik.cc.bl.command.objects.impl.user;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.user.User;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;

/**
 * Adds a user as a member of the given user group.
 */
public class AddUserCommand extends AbstractCommand {

	private static final long serialVersionUID = 3063896349060741552L;

	private User user;
	private UserGroupPK userGroupPK;

	public AddUserCommand(User user, UserGroupPK userGroupPK) {
		// Neither argument is checked for null here.
		this.user = user;
		this.userGroupPK = userGroupPK;
	}

	public User getUser() {
		return user;
	}

	public UserGroupPK getUserGroupPK() {
		return userGroupPK;
	}
}
