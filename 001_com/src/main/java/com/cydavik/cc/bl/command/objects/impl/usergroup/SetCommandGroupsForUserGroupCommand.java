/*
 * Built empty and filled through setters: both the group key and the command group keys stay null
 * until their setter is called, so a sender must set both.
 */
package com.cydavik.cc.bl.command.objects.impl.usergroup;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;

import java.util.Collection;

/**
 * Sets the command groups of a user group.
 */
public class SetCommandGroupsForUserGroupCommand extends AbstractCommand {

	private static final long serialVersionUID = -5748132667035090359L;

	private UserGroupPK userGroupPK;
	/**
	 * Raw Collection: element types are unchecked, so readers must cast each element.
	 */
	private Collection commandGroupPKs;

	public SetCommandGroupsForUserGroupCommand() {
	}

	public UserGroupPK getUserGroupPK() {
		return userGroupPK;
	}

	public Collection getCommandGroupPKs() {
		return commandGroupPKs;
	}

	public void setUserGroupPK(UserGroupPK userGroupPK) {
		this.userGroupPK = userGroupPK;
	}

	/**
	 * Stores the caller's collection itself; no copy is made.
	 */
	public void setCommandGroupPKs(Collection commandGroupPKs) {
		this.commandGroupPKs = commandGroupPKs;
	}
}
