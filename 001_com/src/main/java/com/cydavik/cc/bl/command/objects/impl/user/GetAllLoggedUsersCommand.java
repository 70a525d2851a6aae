package com.cydavik.cc.bl.command.objects.impl.user;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Asks for all logged in users with their login information.
 */
public class GetAllLoggedUsersCommand extends AbstractCommand {

	private static final long serialVersionUID = -2299349528003325938L;

	/**
	 * Carries no data; the command type alone is the request.
	 */
	public GetAllLoggedUsersCommand() {
	}
}
