/*
 * Reports an updated user group with its key, name and acting user; it adds no state to the base
 * class.
 */
package com.cydavik.cc.bl.event.objects.usergroup;

import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;

/**
 * Raised after a user group was updated.
 */
public class UpdateUserGroupEvent extends UserGroupEvent {
	private static final long serialVersionUID = 7058499742848724482L;

	public UpdateUserGroupEvent(UserGroupPK groupPK, String userGroupName, String loggedUserName) {
		super(groupPK, userGroupName, loggedUserName);
	}
}
