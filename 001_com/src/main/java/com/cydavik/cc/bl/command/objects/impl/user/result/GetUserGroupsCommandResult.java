package com.cydavik.cc.bl.command.objects.impl.user.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

/**
 * Names of the user groups of a user, as one string.
 */
public class GetUserGroupsCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 1091622447589481186L;

	private String userGroups;

	/**
	 * All group names in one string; the separator is set by whoever builds it.
	 */
	public GetUserGroupsCommandResult(String userGroups) {
		this.userGroups = userGroups;
	}

	public String getUserGroups() {
		return userGroups;
	}
}
