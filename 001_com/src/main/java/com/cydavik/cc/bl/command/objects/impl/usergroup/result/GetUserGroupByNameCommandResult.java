/*
 * Result holding the one user group found for a name, fixed at construction.
 */
package com.cydavik.cc.bl.command.objects.impl.usergroup.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.persistable.user.UserGroup;

/**
 * The user group found by name.
 */
public class GetUserGroupByNameCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 7626413917891548585L;

	/**
	 * Stored as given; null is accepted here, so readers must handle a null group.
	 */
	private UserGroup userGroup;

	public GetUserGroupByNameCommandResult(UserGroup userGroup) {
		this.userGroup = userGroup;
	}

	public UserGroup getUserGroup() {
		return userGroup;
	}
}
