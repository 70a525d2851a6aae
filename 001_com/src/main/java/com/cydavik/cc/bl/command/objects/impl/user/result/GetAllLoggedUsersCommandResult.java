package com.cydavik.cc.bl.command.objects.impl.user.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Map;

/**
 * Logged in users, each login ID mapped to the login information of its sessions.
 */
public class GetAllLoggedUsersCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -7105727170164958367L;

	private Map allLoggedUsers;

	/**
	 * Raw map stored as given; a user with several sessions has one entry holding all of them.
	 */
	public GetAllLoggedUsersCommandResult(Map allLoggedUsers) {
		this.allLoggedUsers = allLoggedUsers;
	}

	public Map getAllLoggedUsers() {
		return allLoggedUsers;
	}
}
