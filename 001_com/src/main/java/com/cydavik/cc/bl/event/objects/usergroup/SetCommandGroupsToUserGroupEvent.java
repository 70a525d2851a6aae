package com.cydavik.cc.bl.event.objects.usergroup;

import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;
import java.util.Collection;

/**
 * Raised after the command groups (privileges) of a user group were set.
 */
public class SetCommandGroupsToUserGroupEvent extends UserGroupEvent {
	private static final long serialVersionUID = -6602070831466450079L;

	/**
	 * Raw Collection stored without a copy. Element types are not checked, and later changes made
	 * by the sender show through.
	 */
	private Collection commandGroupPKs;

	public SetCommandGroupsToUserGroupEvent(UserGroupPK groupPK, Collection commandGroupPKs) {
		super(groupPK);
		this.commandGroupPKs = commandGroupPKs;
	}

	public Collection getCommandGroupPKs() {
		return commandGroupPKs;
	}
}
