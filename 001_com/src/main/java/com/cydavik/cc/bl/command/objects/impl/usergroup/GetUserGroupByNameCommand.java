/*
 * Query command that looks up a user group by its name rather than by key.
 */
package com.cydavik.cc.bl.command.objects.impl.usergroup;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Asks for the user group with the given name.
 */
public class GetUserGroupByNameCommand extends AbstractCommand {

	private static final long serialVersionUID = -2355682057798172057L;

	/**
	 * Kept exactly as passed: no trimming or case change happens here, and null is accepted.
	 */
	private String userGroupName;

	public GetUserGroupByNameCommand(String userGroupName) {
		this.userGroupName = userGroupName;
	}

	public String getUserGroupName() {
		return userGroupName;
	}
}
