/*
 * Bundles everything for one update of a user group: the group, whether the group itself must be
 * written, the policies to add and to remove, and the event groups, command groups and modules. It
 * is built empty and filled through setters; each field stays null until its setter is called. All
 * collections are raw, so their elements are unchecked and must be cast when read.
 */
package com.cydavik.cc.bl.command.objects.impl.usergroup;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.user.UserGroup;

import java.util.Collection;

/**
 * Updates a user group together with its policies, event groups, command groups and modules in one
 * step.
 */
public class UpdateAllUserGroupSettingsCommand extends AbstractCommand {

	private static final long serialVersionUID = 4051638777545937401L;

	private UserGroup userGroup;
	/**
	 * A Boolean object, not a boolean, so it has three states: true, false, and null when never
	 * set. Readers must handle null before unboxing.
	 */
	private Boolean userGroupMustBeUpdated;
	/**
	 * Policies to add and to remove are kept as two separate collections, so a change is sent as a
	 * difference rather than as the full set.
	 */
	private Collection policiesToBeAdded;
	private Collection policiesToBeRemoved;
	private Collection eventGroups;
	private Collection commandGroups;
	/**
	 * Like eventGroups and commandGroups, this holds the group's set of modules as given, not a
	 * difference.
	 */
	private Collection jaasModules;

	/**
	 * Leaves every field null; the sender calls the setters it needs.
	 */
	public UpdateAllUserGroupSettingsCommand() {
	}

	public UserGroup getUserGroup() {
		return userGroup;
	}

	public Boolean getUserGroupMustBeUpdated() {
		return userGroupMustBeUpdated;
	}

	public Collection getPoliciesToBeAdded() {
		return policiesToBeAdded;
	}

	public Collection getPoliciesToBeRemoved() {
		return policiesToBeRemoved;
	}

	public Collection getEventGroups() {
		return eventGroups;
	}

	public Collection getCommandGroups() {
		return commandGroups;
	}

	public Collection getJaasModules() {
		return jaasModules;
	}

	public void setUserGroup(UserGroup userGroup) {
		this.userGroup = userGroup;
	}

	public void setUserGroupMustBeUpdated(Boolean userGroupMustBeUpdated) {
		this.userGroupMustBeUpdated = userGroupMustBeUpdated;
	}

	public void setPoliciesToBeAdded(Collection policiesToBeAdded) {
		this.policiesToBeAdded = policiesToBeAdded;
	}

	public void setPoliciesToBeRemoved(Collection policiesToBeRemoved) {
		this.policiesToBeRemoved = policiesToBeRemoved;
	}

	public void setEventGroups(Collection eventGroups) {
		this.eventGroups = eventGroups;
	}

	public void setCommandGroups(Collection commandGroups) {
		this.commandGroups = commandGroups;
	}

	public void setJaasModules(Collection jaasModules) {
		this.jaasModules = jaasModules;
	}
}
