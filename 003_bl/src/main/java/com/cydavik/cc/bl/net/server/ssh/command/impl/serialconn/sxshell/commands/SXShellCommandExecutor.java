/*
 * Contract between the shell and a command. execute works against the session terminal, console
 * handler and service, and may throw SXShellCommandException, which the shell reports before
 * reading the next line. shouldExit is asked only after a successful execute.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.commands;

import amp.arulaconsole.clientapi.console.CConsoleHandler;
import amp.arulaconsole.clientapi.services.CSWCService;

import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.exceptions.SXShellCommandException;

public interface SXShellCommandExecutor {

	public abstract void execute(SSHCommandTerminalIO terminalIO, CConsoleHandler consoleHandler, CSWCService service)
			throws SXShellCommandException;

	/**
	 * @return whether the shell that executed this command should exit
	 */
	public abstract boolean shouldExit();

}
