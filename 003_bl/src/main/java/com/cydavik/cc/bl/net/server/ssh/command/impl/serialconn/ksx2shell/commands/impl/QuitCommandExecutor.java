/*
 * Executor whose only effect is to make the shell exit: execute does nothing and shouldExit
 * returns true.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.ksx2shell.commands.impl;

import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.ksx2shell.commands.AbstractKSX2ShellCommandExecutor;
import com.cydavik.protocol.sxp.CommandProcessor;

/**
 * 
 * "exit" command is executed in the KSX2 SSH shell
 * 
 */
public class QuitCommandExecutor extends AbstractKSX2ShellCommandExecutor {

	/**
	 * No output and no processor call happen here.
	 */
	public void execute(SSHCommandTerminalIO terminalIO,
			CommandProcessor commandProcessor){
		// does nothing
	}

	public boolean shouldExit() {
		return true;
	}
}
