/*
 * Result holding one user group. Unlike the by-name result, it is built empty and filled through
 * setGroup.
 */
package com.cydavik.cc.bl.command.objects.impl.usergroup.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.persistable.user.UserGroup;

/**
 * The user group found by key.
 */
public class GetUserGroupCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -9012820538822090515L;

	private UserGroup group;

	/**
	 * Leaves the group null until setGroup is called.
	 */
	public GetUserGroupCommandResult() {
	}

	public UserGroup getGroup() {
		return group;
	}

	public void setGroup(UserGroup group) {
		this.group = group;
	}
}
