/*
 * Launches an asynchronous command on behalf of the current session and returns the identifier
 * that AsynchronousCommandsManager assigns to the new process.
 */
package com.cydavik.cc.bl.command.executor.impl.system;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.system.AsynchronousCommand;
import com.cydavik.cc.bl.command.objects.impl.system.ExecuteAsynchronousProcessCommand;
import com.cydavik.cc.bl.command.objects.impl.system.result.ExecuteAsynchronousProcessCommandResult;
import com.cydavik.cc.bl.ssch.AsynchronousCommandsManager;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;

public class ExecuteAsynchronousProcessCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		ExecuteAsynchronousProcessCommand realCommand = (ExecuteAsynchronousProcessCommand) command;
		AsynchronousCommand commandToBeExecuted = realCommand.getCommandToBeExecuted();
		
		
		// Copies the session locale onto the login info before launch.
		CCLoginInfo loginInfo = ctx.getSession().getSecurityContext().getLoginInfo();
		loginInfo.setLocale(ctx.getSession().getLocale());
				
		// Returns as soon as the manager hands back a process ID; the wrapped command's outcome is
		// not part of this result.
		String processId = AsynchronousCommandsManager.getInstance().executeAsynchronousProcess(ctx, commandToBeExecuted);
		return new ExecuteAsynchronousProcessCommandResult(processId);
	}
	
}
