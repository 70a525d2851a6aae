package com.cydavik.cc.bl.command.executor.impl;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.ImportDTOTaskCommand;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 * Runs the import that a scheduled import task holds, in the task's session, and returns the
 * import's result.
 */
public class ImportDTOTaskCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		ImportDTOTaskCommand cmd = (ImportDTOTaskCommand) command;
		// The inner import goes through the command processor rather than being run directly, so
		// it is executed like any other command of that session.
		return BeanHelper.getCommandProcessor().execute(session.getSessionID(), cmd.getImportCommand());
	}
}
