/*
 * Built empty and filled through setters, carrying the event group keys and the command group keys
 * for one user group together. Each field stays null until its own setter is called.
 */
package com.cydavik.cc.bl.command.objects.impl.usergroup;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;

import java.util.Collection;

/**
 * Sets both the event groups and the command groups of a user group.
 */
public class SetPrivilegesGroupsForUserGroupCommand extends AbstractCommand {

	private static final long serialVersionUID = -5266995430856161525L;

	private UserGroupPK userGroupPK;
	/**
	 * Raw Collection, like commandGroupPKs below: element types are unchecked, so readers must
	 * cast each element.
	 */
	private Collection eventGroupPKs;
	private Collection commandGroupPKs;

	/**
	 * No field is set here; a sender must call all three setters, since any field it skips stays
	 * null.
	 */
	public SetPrivilegesGroupsForUserGroupCommand() {
	}

	public UserGroupPK getUserGroupPK() {
		return userGroupPK;
	}

	public Collection getEventGroupPKs() {
		return eventGroupPKs;
	}

	public Collection getCommandGroupPKs() {
		return commandGroupPKs;
	}

	public void setUserGroupPK(UserGroupPK userGroupPK) {
		this.userGroupPK = userGroupPK;
	}

	public void setEventGroupPKs(Collection eventGroupPKs) {
		this.eventGroupPKs = eventGroupPKs;
	}

	/**
	 * Stores the caller's collection itself; no copy is made.
	 */
	public void setCommandGroupPKs(Collection commandGroupPKs) {
		this.commandGroupPKs = commandGroupPKs;
	}
}
