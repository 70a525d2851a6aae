/*
 * A command whose execute method does nothing. Its only effect is that shouldExit returns true.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.commands.impl;

import amp.arulaconsole.clientapi.console.CConsoleHandler;
import amp.arulaconsole.clientapi.services.CSWCService;

import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.commands.AbstractSXShellCommandExecutor;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.exceptions.SXShellCommandException;

public class QuitCommandExecutor extends AbstractSXShellCommandExecutor {

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.commands.AbstractSXShellCommandExecutor#execute(com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO, amp.arulaconsole.clientapi.console.CConsoleHandler, amp.arulaconsole.clientapi.services.CSWCService)
	 */
	public void execute(SSHCommandTerminalIO terminalIO, CConsoleHandler consoleHandler, CSWCService service)
			throws SXShellCommandException {
		// ignored , handled by parent
	}
	
	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.IStateBasedSerialCommandExecutor#shouldExit()
	 */
	public boolean shouldExit() {
		// Always true, whatever the state of the terminal or console.
		return true;
	}
}
