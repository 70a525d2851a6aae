/*
 * Reports a new user group; it can carry the group's name and the acting user, or just the group
 * key.
 */
package com.cydavik.cc.bl.event.objects.usergroup;

import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;

/**
 * Raised after a user group was added.
 */
public class AddUserGroupEvent extends UserGroupEvent {
	private static final long serialVersionUID = -8640636155290062726L;

	public AddUserGroupEvent(UserGroupPK groupPK, String userGroupName, String loggedUserName) {
		super(groupPK, userGroupName, loggedUserName);
	}

	/**
	 * Leaves group name and logged user name null.
	 */
	public AddUserGroupEvent(UserGroupPK groupPK) {
		super(groupPK);
	}
}
