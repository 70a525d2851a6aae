/*
 * Runs the port script with the new port as its only argument, waits for it to exit, and turns the
 * exit code into either success or a CommandException with a localized message naming the port.
 */
package com.cydavik.cc.bl.command.executor.impl.config.http;

import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.http.ChangeHttpPortCommand;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

/**
 * Moves the appliance's web server to another HTTP port with the appliance's script, as the
 * restore tool does (RestoreCommandCenter.changeHttpPort): exit code 0 is done, 101 means the port
 * is in use.
 */
public class ChangeHttpPortCommandExecutor extends AbstractCommandExecutor {

	/**
	 * An absolute path, run directly without a shell.
	 */
	private static final String CHANGE_HTTP_PORT_SCRIPT = "/sg/jboss/ccscripts/root-scripts/httpd_port.sh";

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		ChangeHttpPortCommand cmd = (ChangeHttpPortCommand) command;

		Process proc = Runtime.getRuntime().exec(new String[] { CHANGE_HTTP_PORT_SCRIPT, cmd.getPort() });
		// waitFor blocks the calling thread until the script ends; no timeout applies.
		int returnValue = proc.waitFor();
		// 101 is checked first so it gets the port-in-use message; every other non-zero code, such
		// as 1, gets the generic not-changed message.
		if (returnValue == 101) {
			throw new CommandException(CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.command.executor.impl.config.http.ChangeHttpPortCommandExecutor.EXCEPTION_PORT_IN_USE",
					new String[] { cmd.getPort() }));
		} else if (returnValue != 0) {
			throw new CommandException(CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.command.executor.impl.config.http.ChangeHttpPortCommandExecutor.EXCEPTION_PORT_NOT_CHANGED",
					new String[] { cmd.getPort() }));
		}
		return new SuccessCommandResult();
	}
}
