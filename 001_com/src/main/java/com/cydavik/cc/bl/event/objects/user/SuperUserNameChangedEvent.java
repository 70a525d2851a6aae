package com.cydavik.cc.bl.event.objects.user;

import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;

/**
 * Raised when the super user was renamed; the user name of the event is the old name.
 */
public class SuperUserNameChangedEvent extends UserEvent {
	private static final long serialVersionUID = 5627311297786983107L;

	private String newSuperUserName;
	private UserGroupPK userGroupPK;

	public SuperUserNameChangedEvent(String oldSuperUserName, String newSuperUserName, UserGroupPK userGroupPK) {
		// The inherited user name is the old name; read getNewSuperUserName for the current one.
		// loggedUserName stays null.
		super(oldSuperUserName);
		this.newSuperUserName = newSuperUserName;
		this.userGroupPK = userGroupPK;
	}

	public String getNewSuperUserName() {
		return newSuperUserName;
	}

	public UserGroupPK getUserGroupPK() {
		return userGroupPK;
	}
}
