package com.cydavik.cc.bl.command.objects.impl.usergroup.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

/**
 * Names of the user groups that have a permission on a node.
 */
public class GetUserGroupsWithPermissionOnNodeCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -8302754872979066032L;

	/**
	 * The names arrive as one String rather than a collection; this class sets no separator.
	 */
	private String userGroups;

	public GetUserGroupsWithPermissionOnNodeCommandResult(String userGroups) {
		this.userGroups = userGroups;
	}

	public String getUserGroups() {
		return userGroups;
	}
}
