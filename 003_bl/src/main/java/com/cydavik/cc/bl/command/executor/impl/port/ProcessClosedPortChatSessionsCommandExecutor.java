/*
 * Handles a command about closed port chat sessions by returning a SuccessCommandResult at once,
 * without reading the command or changing any chat session state.
 */
package com.cydavik.cc.bl.command.executor.impl.port;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;

public class ProcessClosedPortChatSessionsCommandExecutor extends AbstractCommandExecutor {

	private static final long serialVersionUID = 3258408452245108532L;

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		
		return new SuccessCommandResult();
		
	}
}
