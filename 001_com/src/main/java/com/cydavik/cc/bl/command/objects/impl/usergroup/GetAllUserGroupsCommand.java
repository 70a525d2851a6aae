/*
 * Parameterless query. It carries no data, so the command type alone says what is asked.
 */
package com.cydavik.cc.bl.command.objects.impl.usergroup;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Asks for every user group.
 */
public class GetAllUserGroupsCommand extends AbstractCommand {

	private static final long serialVersionUID = -6394633744154510044L;

	public GetAllUserGroupsCommand() {
	}
}
