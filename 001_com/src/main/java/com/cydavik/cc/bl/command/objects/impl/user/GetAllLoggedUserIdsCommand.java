package com.cydavik.cc.bl.command.objects.impl.user;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Asks for the login IDs of all logged in users.
 */
public class GetAllLoggedUserIdsCommand extends AbstractCommand {

	private static final long serialVersionUID = -5912758627260542729L;

	/**
	 * Carries no data; the command type alone is the request.
	 */
	public GetAllLoggedUserIdsCommand() {
	}
}
