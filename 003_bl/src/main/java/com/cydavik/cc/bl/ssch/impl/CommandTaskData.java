package com.cydavik.cc.bl.ssch.impl;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.session.objects.CCRequestContext;
import com.cydavik.cc.bl.session.objects.CCSecurityContext;

/**
 * Task data of a scheduled command: the command and the contexts of the request that scheduled
 * it, under which it is run.
 */
public class CommandTaskData extends AbstractCommandExecutingTaskData {

	private Command command;

	public CommandTaskData(CCRequestContext requestContext, CCSecurityContext securityContext, Command command) {
		super(requestContext, securityContext);
		// Held as given. The request and security contexts are kept by the superclass.
		this.command = command;
	}

	public Command getCommand() {
		return command;
	}
}
