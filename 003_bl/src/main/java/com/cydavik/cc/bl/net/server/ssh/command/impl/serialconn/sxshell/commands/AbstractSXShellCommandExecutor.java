/*
 * Default base for shell commands. execute stores the session terminal and prints a
 * not-implemented message. printMessage writes a line to that stored terminal and logs write
 * failures at warn level instead of throwing. shouldExit returns false, so a command keeps the
 * shell running unless a subclass overrides it.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.commands;

import amp.arulaconsole.clientapi.console.CConsoleHandler;
import amp.arulaconsole.clientapi.services.CSWCService;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.exceptions.SXShellCommandException;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;

import java.io.IOException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public abstract class AbstractSXShellCommandExecutor implements SXShellCommandExecutor {

	/**
	 * Set only by execute here; printMessage reads it, so it must not be called before execute has
	 * stored the terminal.
	 */
	private SSHCommandTerminalIO terminalIO;
	protected Logger logger = LoggerFactory.getLogger(this.getClass().getName());
	
	public void execute(SSHCommandTerminalIO terminalIO, CConsoleHandler consoleHandler, CSWCService service) throws SXShellCommandException {
		this.terminalIO = terminalIO;
		printMessage(CommandCenterJbossMessages
				.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.commands.impl.AbstractSXShellCommandExecutor.ERR_COMMAND_NOT_IMPLEMENTED"));
	}
	
	protected void printMessage(String message) {
		try {
			terminalIO.println(message);
		} catch (IOException e) {
			if (logger.isEnabledFor(Level.WARN))
				logger.warn(CommandCenterJbossMessages.getString(
						"SSHServer.ERR_IN_COMMUNICATION", new String[] {
								e.getMessage() }), e);
		}
	}
	
	public boolean shouldExit() {
		return false;
	}
	
}
