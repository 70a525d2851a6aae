/*
 * Command carrying the primary keys of a user group and of an event group to add to it, set once
 * by the constructor and read through the two getters.
 */
package com.cydavik.cc.bl.command.objects.impl.usergroup;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.event.pk.EventGroupPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;

public class AddEventGroupToUserGroupCommand extends AbstractCommand {

	private static final long serialVersionUID = 3660524446789149590L;

	protected UserGroupPK userGroupPK;
	protected EventGroupPK eventGroupPK;
	
	/**
	 * No validation: null keys pass straight through.
	 */
	public AddEventGroupToUserGroupCommand(UserGroupPK userGroupPK, EventGroupPK eventGroupPK) {
		this.userGroupPK = userGroupPK;
		this.eventGroupPK = eventGroupPK;
	}
	
	public UserGroupPK getUserGroupPK() {
		return userGroupPK;
	}
	
	public EventGroupPK getEventGroupPK() {
		return eventGroupPK;
	}
}
