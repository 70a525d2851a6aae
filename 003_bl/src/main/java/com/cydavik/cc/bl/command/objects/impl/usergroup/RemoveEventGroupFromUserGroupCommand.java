/*
 * Command naming, by primary key, a user group and the event group to remove from it; both keys
 * are taken in the constructor and returned by getters.
 */
package com.cydavik.cc.bl.command.objects.impl.usergroup;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.event.pk.EventGroupPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;

public class RemoveEventGroupFromUserGroupCommand extends AbstractCommand {
	protected UserGroupPK userGroupPK;
	protected EventGroupPK eventGroupPK;

	private static final long serialVersionUID = -1318914652846968417L;

	/**
	 * Stores both keys as given, without checking for null.
	 */
	public RemoveEventGroupFromUserGroupCommand(UserGroupPK userGroupPK, EventGroupPK eventGroupPK) {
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
