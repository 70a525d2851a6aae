/*
 * Handles an EchoCommand by returning its echo message, unchanged, inside an EchoCommandResult.
 */
package com.cydavik.cc.bl.command.executor.impl.common;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.EchoCommand;
import com.cydavik.cc.bl.command.objects.impl.common.result.EchoCommandResult;

/**
 * Replies to an @link EchoCommand by returning the same message
 * it received
 */
public class EchoCommandExecutor extends AbstractCommandExecutor {

	/*
	 * (non-Javadoc)
	 * @see com.cydavik.cc.bl.command.executor.AbstractCommandExecutor#executeImpl(com.cydavik.cc.bl.command.objects.Command)
	 */
	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		// The cast assumes the command is an EchoCommand, so any other Command type throws
		// ClassCastException before a result is built.
		return new EchoCommandResult(((EchoCommand)command).getEchoMessage());
	}	
}
