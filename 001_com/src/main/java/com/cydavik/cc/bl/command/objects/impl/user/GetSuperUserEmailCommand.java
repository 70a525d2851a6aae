package com.cydavik.cc.bl.command.objects.impl.user;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Asks for the e-mail address of the super user.
 */
public class GetSuperUserEmailCommand extends AbstractCommand {

	private static final long serialVersionUID = -2954600883409751007L;

	/**
	 * Carries no data; the command type alone is the request.
	 */
	public GetSuperUserEmailCommand() {
	}
}
