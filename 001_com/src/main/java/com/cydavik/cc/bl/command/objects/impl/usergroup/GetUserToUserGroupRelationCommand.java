package com.cydavik.cc.bl.command.objects.impl.usergroup;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Asks for the relation between users and the user groups they belong to.
 */
public class GetUserToUserGroupRelationCommand extends AbstractCommand {

	private static final long serialVersionUID = 8239266444896415820L;

	/**
	 * Takes no parameters, so nothing narrows the request.
	 */
	public GetUserToUserGroupRelationCommand() {
	}
}
