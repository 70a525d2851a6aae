package com.cydavik.cc.bl.event.objects.usergroup;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;

/**
 * User group events carry the key of the group and, where known, its name and the name of
 * the logged user who caused them.
 */
public abstract class UserGroupEvent extends CCEvent {
	private static final long serialVersionUID = 4268051904188424837L;

	private UserGroupPK groupPK;
	private String loggedUserName;
	private String userGroupName;

	/**
	 * The short form leaves the group name and logged user name null, so subclasses built this way
	 * carry only the key.
	 */
	protected UserGroupEvent(UserGroupPK groupPK) {
		this.groupPK = groupPK;
	}

	protected UserGroupEvent(UserGroupPK groupPK, String userGroupName, String loggedUserName) {
		this.groupPK = groupPK;
		this.userGroupName = userGroupName;
		this.loggedUserName = loggedUserName;
	}

	public UserGroupPK getGroupPK() {
		return groupPK;
	}

	public String getLoggedUserName() {
		return loggedUserName;
	}

	public String getUserGroupName() {
		return userGroupName;
	}

	/**
	 * The group name can be filled in later, but loggedUserName has no setter and is fixed at
	 * construction.
	 */
	public void setUserGroupName(String userGroupName) {
		this.userGroupName = userGroupName;
	}
}
