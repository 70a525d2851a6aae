/*
 * Wraps a raw collection of user data entries. The constructor keeps the reference as passed, and
 * getUsersData returns it unchanged, null or empty included.
 */
package com.cydavik.cc.bl.command.objects.impl.user.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

/**
 * Data of all users.
 */
public class GetAllUsersDataCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 8992462671770265819L;

	private Collection usersData;

	public GetAllUsersDataCommandResult(Collection usersData) {
		this.usersData = usersData;
	}

	public Collection getUsersData() {
		return usersData;
	}
}
