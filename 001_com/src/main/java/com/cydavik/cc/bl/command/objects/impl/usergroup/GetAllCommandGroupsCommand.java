/*
 * Parameterless query. It carries no data, so the command type alone says what is asked.
 */
package com.cydavik.cc.bl.command.objects.impl.usergroup;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Asks for every command group.
 */
public class GetAllCommandGroupsCommand extends AbstractCommand {

	private static final long serialVersionUID = 3208574658261012180L;

	public GetAllCommandGroupsCommand() {
	}
}
