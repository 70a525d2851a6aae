/*
 * Contract for processing a CommandResult: an implementation gets the result with the terminal IO
 * and session ID, returns a CommandResult, and may throw CommandException.
 */
package com.cydavik.cc.bl.net.server.ssh.command.handler;

import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO;
import com.cydavik.cc.bl.session.objects.CCSessionID;

public interface CCSSHCommandResultHandler {
	
	public CommandResult handle(CommandResult result, SSHCommandTerminalIO terminalIO, CCSessionID sessionID) throws CommandException;

}
