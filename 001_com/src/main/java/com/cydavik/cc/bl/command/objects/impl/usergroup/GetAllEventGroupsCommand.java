/*
 * Parameterless query. It carries no data, so the command type alone says what is asked.
 */
package com.cydavik.cc.bl.command.objects.impl.usergroup;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Asks for every event group.
 */
public class GetAllEventGroupsCommand extends AbstractCommand {

	private static final long serialVersionUID = 4695388829345123914L;

	public GetAllEventGroupsCommand() {
	}
}
