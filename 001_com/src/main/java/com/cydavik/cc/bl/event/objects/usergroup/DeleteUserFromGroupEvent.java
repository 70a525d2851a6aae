/*
 * Reports that one user left a user group, pairing the user key with the inherited group key.
 */
package com.cydavik.cc.bl.event.objects.usergroup;

import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;

/**
 * Raised after a user was removed from a user group.
 */
public class DeleteUserFromGroupEvent extends UserGroupEvent {
	private static final long serialVersionUID = -203207866582645040L;

	private UserPK userPK;

	public DeleteUserFromGroupEvent(UserPK userPK, UserGroupPK groupPK) {
		// Only the group key goes to the base class, so group name and logged user name stay null.
		super(groupPK);
		this.userPK = userPK;
	}

	public UserPK getUserPK() {
		return userPK;
	}
}
