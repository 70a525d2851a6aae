/*
 * Executor that asks the command processor to clear its history and then ends the shell.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.ksx2shell.commands.impl;

import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.ksx2shell.commands.AbstractKSX2ShellCommandExecutor;
import com.cydavik.protocol.sxp.CommandProcessor;

/**
 * 
 * "clear history" command is executed in the KSX2 SSH shell
 * 
 */
public class ClearHistoryCommandExecutor extends
		AbstractKSX2ShellCommandExecutor {

	public void execute(SSHCommandTerminalIO terminalIO,
			CommandProcessor commandProcessor){
		commandProcessor.clearHistory();
	}

	/**
	 * Returning true makes the shell exit after this command; nothing is printed first.
	 */
	public boolean shouldExit() {
		return true;
	}
}
