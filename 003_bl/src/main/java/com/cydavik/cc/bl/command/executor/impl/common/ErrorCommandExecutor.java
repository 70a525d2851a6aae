package com.cydavik.cc.bl.command.executor.impl.common;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.ErrorCommand;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;

/**
 * Replies to an ErrorCommand by returning a result that carries the command's throwable
 */
public class ErrorCommandExecutor extends AbstractCommandExecutor {
	
	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		// Only ErrorCommand may reach this executor; the throwable is carried back as data in the
		// result, not thrown.
		return new ErrorCommandResult(((ErrorCommand)command).getThrowable());
	}
}
