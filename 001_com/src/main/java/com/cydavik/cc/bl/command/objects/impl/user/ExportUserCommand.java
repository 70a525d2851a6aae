package com.cydavik.cc.bl.command.objects.impl.user;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Asks for the users to be exported.
 */
public class ExportUserCommand extends AbstractCommand {

	private static final long serialVersionUID = 7034125856244737485L;

	/**
	 * Carries no data; the command type alone is the request.
	 */
	public ExportUserCommand() {
	}
}
