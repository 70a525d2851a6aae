/*
 * Cancels a running asynchronous process named by the command's process id. The work is delegated
 * to the AsynchronousCommandsManager singleton, and its answer is returned to the caller wrapped
 * in a CancelAsynchronousProcessCommandResult.
 */
package com.cydavik.cc.bl.command.executor.impl.system;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.system.CancelAsynchronousProcessCommand;
import com.cydavik.cc.bl.command.objects.impl.system.result.CancelAsynchronousProcessCommandResult;
import com.cydavik.cc.bl.ssch.AsynchronousCommandsManager;

public class CancelAsynchronousProcessCommandExecutor extends AbstractCommandExecutor
{
	public CommandResult executeImpl(Command command) throws Exception
	{
		// The cast throws ClassCastException if the dispatcher routes any other command type here.
		CancelAsynchronousProcessCommand cmd = (CancelAsynchronousProcessCommand) command;

		// try to cancel the asynchronous process
		return new CancelAsynchronousProcessCommandResult(AsynchronousCommandsManager.getInstance().cancelAsynchronousProcess(cmd.getProcessId()));		
	}
}
