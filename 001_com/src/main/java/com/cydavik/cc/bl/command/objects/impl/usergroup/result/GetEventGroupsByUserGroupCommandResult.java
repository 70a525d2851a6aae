/*
 * Result pairing a user group key with that group's event groups. Both are fixed at construction.
 */
package com.cydavik.cc.bl.command.objects.impl.usergroup.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;

import java.util.Collection;

/**
 * Event groups of a user group.
 */
public class GetEventGroupsByUserGroupCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -3937506110047898633L;

	/**
	 * The key travels with the collection, so a reader can tell which user group the event groups
	 * belong to.
	 */
	private UserGroupPK userGroupPK;
	/**
	 * Raw Collection: element types are unchecked, so readers must cast each element.
	 */
	private Collection eventGroups;

	public GetEventGroupsByUserGroupCommandResult(UserGroupPK userGroupPK, Collection eventGroups) {
		this.userGroupPK = userGroupPK;
		this.eventGroups = eventGroups;
	}

	public UserGroupPK getUserGroupPK() {
		return userGroupPK;
	}

	public Collection getEventGroups() {
		return eventGroups;
	}
}
