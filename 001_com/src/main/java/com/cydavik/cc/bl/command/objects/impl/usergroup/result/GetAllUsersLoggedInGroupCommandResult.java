package com.cydavik.cc.bl.command.objects.impl.usergroup.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

/**
 * Keys of the members of a user group who are logged in.
 */
public class GetAllUsersLoggedInGroupCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -6902459987235931004L;

	private Collection usersLoggedIn;

	/**
	 * Stored by reference; both an empty collection and null are accepted.
	 */
	public GetAllUsersLoggedInGroupCommandResult(Collection usersLoggedIn) {
		this.usersLoggedIn = usersLoggedIn;
	}

	public Collection getUsersLoggedIn() {
		return usersLoggedIn;
	}
}
