package com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.ksx2shell.commands;

import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.ksx2shell.exceptions.KSX2ShellCommandException;
import com.cydavik.protocol.sxp.CommandProcessor;

/**
 * Contract for a shell command; one instance handles one command run and reports whether the shell
 * should end afterwards.
 */
public interface KSX2ShellCommandExecutor {

	/**
	 * Executes the command
	 * 
	 * @param terminalIO
	 *            An object representing the underlying terminal IO
	 * @param commandProcessor
	 *            An object to proxy actions on the current KSX2 product
	 * @throws KSX2ShellCommandException
	 */
	void execute(SSHCommandTerminalIO terminalIO, CommandProcessor commandProcessor) throws KSX2ShellCommandException;
	
	/**
	 * Indicates whether after executing the command the shell should exit or continue
	 * 
	 * @return true if the shell should exit after this command execution
	 */
	boolean shouldExit();

}
