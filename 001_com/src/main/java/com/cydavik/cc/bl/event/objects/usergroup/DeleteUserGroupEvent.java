/*
 * Reports a deleted user group with its key, name and the user who deleted it, all passed to the
 * base class.
 */
package com.cydavik.cc.bl.event.objects.usergroup;

import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;

/**
 * Raised after a user group was deleted.
 */
public class DeleteUserGroupEvent extends UserGroupEvent {
	private static final long serialVersionUID = -3482064496600239220L;

	public DeleteUserGroupEvent(UserGroupPK groupPK, String userGroupName, String loggedUserName) {
		super(groupPK, userGroupName, loggedUserName);
	}
}
