/*
 * Command that wraps another AsynchronousCommand to be run; it only holds that reference, and the
 * process id is kept on the wrapped command, which has its own setter for it.
 */
package com.cydavik.cc.bl.command.objects.impl.system;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Starts the command given as a background process.
 */
public class ExecuteAsynchronousProcessCommand extends AbstractCommand {

	private static final long serialVersionUID = 3936394795077294530L;

	private AsynchronousCommand commandToBeExecuted;

	public ExecuteAsynchronousProcessCommand(AsynchronousCommand commandToBeExecuted) {
		this.commandToBeExecuted = commandToBeExecuted;
	}

	public AsynchronousCommand getCommandToBeExecuted() {
		return commandToBeExecuted;
	}
}
