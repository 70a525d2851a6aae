/*
 * Executor that requests the history from the command processor, prints nothing itself, and ends
 * the shell afterwards.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.ksx2shell.commands.impl;

import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.ksx2shell.commands.AbstractKSX2ShellCommandExecutor;
import com.cydavik.protocol.sxp.CommandProcessor;

public class GetHistoryCommandExecutor extends AbstractKSX2ShellCommandExecutor {

	public void execute(SSHCommandTerminalIO terminalIO,
			CommandProcessor commandProcessor){
		commandProcessor.getHistory();
		
	}

	/**
	 * True ends the shell once this command completes.
	 */
	public boolean shouldExit() {
		return true;
	}
}
