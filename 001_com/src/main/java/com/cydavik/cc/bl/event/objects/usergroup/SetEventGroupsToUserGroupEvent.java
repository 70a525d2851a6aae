package com.cydavik.cc.bl.event.objects.usergroup;

import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;
import java.util.Collection;

/**
 * Raised after the event groups of a user group were set.
 */
public class SetEventGroupsToUserGroupEvent extends UserGroupEvent {
	private static final long serialVersionUID = 9040378451361286699L;

	/**
	 * Raw and shared like the command group collection; nothing checks element types or nulls.
	 */
	private Collection eventGroupPKs;

	public SetEventGroupsToUserGroupEvent(UserGroupPK groupPK, Collection eventGroupPKs) {
		super(groupPK);
		this.eventGroupPKs = eventGroupPKs;
	}

	public Collection getEventGroupPKs() {
		return eventGroupPKs;
	}
}
