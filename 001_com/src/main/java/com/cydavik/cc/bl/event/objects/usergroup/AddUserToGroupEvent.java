package com.cydavik.cc.bl.event.objects.usergroup;

import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;

/**
 * Raised after a user was added to a user group.
 */
public class AddUserToGroupEvent extends UserGroupEvent {
	private static final long serialVersionUID = 3849018243636161986L;

	private UserPK userPK;

	public AddUserToGroupEvent(UserPK userPK, UserGroupPK groupPK) {
		// groupPK is the target group; the group name and logged user name stay null here.
		super(groupPK);
		this.userPK = userPK;
	}

	public UserPK getUserPK() {
		return userPK;
	}
}
