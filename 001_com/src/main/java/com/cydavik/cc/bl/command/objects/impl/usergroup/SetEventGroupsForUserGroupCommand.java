/*
 * Built empty and filled through setters: both the group key and the event group keys stay null
 * until their setter is called, so a sender must set both.
 */
package com.cydavik.cc.bl.command.objects.impl.usergroup;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;

import java.util.Collection;

/**
 * Sets the event groups of a user group.
 */
public class SetEventGroupsForUserGroupCommand extends AbstractCommand {

	private static final long serialVersionUID = -4363141531505914343L;

	private UserGroupPK userGroupPK;
	/**
	 * Raw Collection: element types are unchecked, so readers must cast each element.
	 */
	private Collection eventGroupPKs;

	public SetEventGroupsForUserGroupCommand() {
	}

	public UserGroupPK getUserGroupPK() {
		return userGroupPK;
	}

	public Collection getEventGroupPKs() {
		return eventGroupPKs;
	}

	public void setUserGroupPK(UserGroupPK userGroupPK) {
		this.userGroupPK = userGroupPK;
	}

	/**
	 * Stores the caller's collection itself; no copy is made.
	 */
	public void setEventGroupPKs(Collection eventGroupPKs) {
		this.eventGroupPKs = eventGroupPKs;
	}
}
