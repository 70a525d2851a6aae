/*
 * Query command that names one user group by key. No setter exists, so the key cannot change after
 * construction.
 */
package com.cydavik.cc.bl.command.objects.impl.usergroup;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;

/**
 * Asks for the authentication/authorization modules associated with a user group.
 */
public class GetAAModulesForUserGroupCommand extends AbstractCommand {

	private static final long serialVersionUID = 4648715536719142549L;

	/**
	 * The only input of the query; the group key is stored unchecked.
	 */
	private UserGroupPK userGroupPK;

	public GetAAModulesForUserGroupCommand(UserGroupPK userGroupPK) {
		this.userGroupPK = userGroupPK;
	}

	public UserGroupPK getUserGroupPK() {
		return userGroupPK;
	}
}
