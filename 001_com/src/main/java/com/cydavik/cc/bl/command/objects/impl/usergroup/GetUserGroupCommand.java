/*
 * Query command naming one user group by key. No setter exists, so the key is fixed at
 * construction.
 */
package com.cydavik.cc.bl.command.objects.impl.usergroup;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;

/**
 * Asks for the user group with the given key.
 */
public class GetUserGroupCommand extends AbstractCommand {

	private static final long serialVersionUID = 2765296209822973841L;

	/**
	 * Stored unchecked; null is accepted here.
	 */
	private UserGroupPK userGroupPK;

	public GetUserGroupCommand(UserGroupPK userGroupPK) {
		this.userGroupPK = userGroupPK;
	}

	public UserGroupPK getUserGroupPK() {
		return userGroupPK;
	}
}
