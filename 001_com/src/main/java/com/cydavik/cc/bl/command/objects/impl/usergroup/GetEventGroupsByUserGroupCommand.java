/*
 * Query command naming one user group by key. No setter exists, so the key is fixed at
 * construction.
 */
package com.cydavik.cc.bl.command.objects.impl.usergroup;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;

/**
 * Asks for the event groups of a user group.
 */
public class GetEventGroupsByUserGroupCommand extends AbstractCommand {

	private static final long serialVersionUID = -1404710381017091752L;

	/**
	 * Stored unchecked; null is accepted here.
	 */
	private UserGroupPK userGroupPK;

	public GetEventGroupsByUserGroupCommand(UserGroupPK userGroupPK) {
		this.userGroupPK = userGroupPK;
	}

	public UserGroupPK getUserGroupPK() {
		return userGroupPK;
	}
}
