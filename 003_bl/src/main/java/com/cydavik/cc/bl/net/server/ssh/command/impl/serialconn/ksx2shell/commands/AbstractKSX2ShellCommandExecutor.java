package com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.ksx2shell.commands;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;
import com.cydavik.protocol.sxp.CommandProcessor;

import java.io.IOException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * 
 * Abstract class for a command executed in the KSX2 SSH shell
 * 
 */
public class AbstractKSX2ShellCommandExecutor implements KSX2ShellCommandExecutor {

	/**
	 * Set on each execute call; printMessage uses whichever terminal was passed last, so it must
	 * not be called before execute.
	 */
	private SSHCommandTerminalIO terminalIO;
	protected Logger logger = LoggerFactory.getLogger(this.getClass().getName());

	/**
	 * Default behaviour for a command whose executor does not override this: it only prints a
	 * not-implemented message and keeps the shell running.
	 */
	public void execute(SSHCommandTerminalIO terminalIO, CommandProcessor commandProcessor) {
		this.terminalIO = terminalIO;
		// this implementation does not implement anything.
		// A real command should extend this class and override this method.
		printMessage(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.commands.impl.AbstractKSX2ShellCommandExecutor.ERR_COMMAND_NOT_IMPLEMENTED"));
	}

	/**
	 * Write failures are logged at WARN and swallowed, so callers never see an IOException from
	 * printing.
	 */
	protected void printMessage(String message) {
		try {
			this.terminalIO.println(message);
		} catch (IOException e) {
			if ( logger.isEnabledFor(Level.WARN) ) {
				logger.warn(CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION", new String[] {e.getMessage() } ), e);
			}
		}
	}

	/**
	 * Returning false keeps the shell reading further commands after this one.
	 */
	public boolean shouldExit() {
		return false;
	}
}
