/*
 * Asks for a password over SSH, checks it, and only after a correct password runs an
 * ExitMaintenanceModeCommand on the calling thread. A wrong password, or an exception during the
 * check or the command, writes an error to the terminal and returns. Success prints nothing. An
 * error result is reported with the best message it holds, falling back to a generic failure text,
 * and I/O failures are logged at WARN.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl;

import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.system.ExitMaintenanceModeCommand;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandDefinition;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO;
import com.cydavik.cc.bl.net.server.ssh.command.exceptions.SSHCommandException;
import com.cydavik.cc.bl.net.server.ssh.command.input.SSHInputReader;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;

import java.io.IOException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Trigger cluster to exit maintenance mode.
 */
public class ExitMaintananceModeCommandExecutor extends AbstractPasswordCommandExecutor {
	
	protected Logger logger = LoggerFactory.getLogger(getClass().getName());

	@Override
	public void executeImpl(SSHCommandDefinition definition,
			SSHCommandTerminalIO terminalIO, CCSession session, boolean hasNextInPipedChain)
			throws SSHCommandException {
		try {
			SSHInputReader reader = new SSHInputReader(terminalIO);
			String password = reader.readPassword(
					CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.ExitMaintananceModeCommandExecutor.PASSWORD_PROMPT"));

			
			// Set only when executeCommand returns; both catch blocks return early, so null below
			// means the command itself returned null.
			CommandResult result = null;
			try {
				// The password is checked before the command object is created, so a wrong
				// password never reaches executeCommand.
				if(!verifyPassword(password, terminalIO, session)) {
					terminalIO.write(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.ExitMaintananceModeCommandExecutor.ERR_WRONG_PASSWORD"));
					return;
				}
				
				ExitMaintenanceModeCommand cmd = new ExitMaintenanceModeCommand();
				
				result = executeCommand(cmd, terminalIO, session.getSessionID());
			}
			catch(SSHCommandException e) {
				terminalIO.write(CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED",
						new String[] {e.getMessage()}));
				return;
			}
			catch(CommandException e) {
				terminalIO.write(CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED",
						new String[] {e.getMessage()}));
				return;
			}
			
			// A null result prints the failure text; the instanceof checks below are false for
			// null, so nothing else is written.
			if(result == null)
				terminalIO.write(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.ExitMaintananceModeCommandExecutor.EXIT_MAINTENANCE_MODE_FAILURE"));
			
			// A successful exit is silent on the terminal.
			if(result instanceof SuccessCommandResult)
				return;
			
			if(result instanceof ErrorCommandResult) {
				ErrorCommandResult errorCommandResult = (ErrorCommandResult)result;
				Throwable t = errorCommandResult.getThrowable();
				// The message comes from the throwable first, then the result's message, then the
				// throwable text. For example, with no throwable and a null message,
				// getThrowableAsString is used.
				String message = null;
				if(t != null)
					message = t.getMessage();
				else
					message = errorCommandResult.getMessage() != null ? errorCommandResult.getMessage() :
						errorCommandResult.getThrowableAsString();

				// When all three sources are null, the generic failure text is printed instead of
				// an unspecified-error line.
				if(message != null)
					terminalIO.write(CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED",
							new String[] {message}));
				else
					terminalIO.write(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.ExitMaintananceModeCommandExecutor.EXIT_MAINTENANCE_MODE_FAILURE"));
			}
		}
		catch(IOException ignored) {
			// Terminal I/O failures are only logged; the user sees no further output.
			if (logger.isEnabledFor(Level.WARN))
				logger.warn(CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION"), ignored);
		}
	}
}
