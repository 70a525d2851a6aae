/*
 * Requests master status on the console for this session, tells the user the request was sent, and
 * then pauses for one second before returning. Failures to print and interruptions of the pause
 * are only logged. The three console exceptions that becomeMaster can raise are wrapped in
 * SXShellCommandException for the caller. shouldExit is not overridden here.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.commands.impl;

import amp.arulaconsole.clientapi.common.exception.CConnectionException;
import amp.arulaconsole.clientapi.common.exception.CNotLoggedException;
import amp.arulaconsole.clientapi.common.exception.CSecurityException;
import amp.arulaconsole.clientapi.console.CConsoleHandler;
import amp.arulaconsole.clientapi.services.CSWCService;

import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.commands.AbstractSXShellCommandExecutor;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.exceptions.SXShellCommandException;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;

import java.io.IOException;

import org.apache.log4j.Level;

public class GetWriteAccessCommandExecutor extends AbstractSXShellCommandExecutor {

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.commands.AbstractSXShellCommandExecutor#execute(com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO, amp.arulaconsole.clientapi.console.CConsoleHandler, amp.arulaconsole.clientapi.services.CSWCService)
	 */
	public void execute(SSHCommandTerminalIO terminalIO, CConsoleHandler consoleHandler, CSWCService service)
			throws SXShellCommandException {
		try {
			// If this throws, neither the message nor the pause happens, and control goes straight
			// to the matching catch.
			consoleHandler.becomeMaster();
			
			// print some messge
			try {
				terminalIO.println(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.commands.impl.GetWriteAccessCommandExecutor.MSG_COMMAND_SENT"));
			}
			catch (IOException ex) {
				if (logger.isEnabledFor(Level.WARN)) {
					logger.warn(CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION", new String[]{ex.getMessage()}), ex);
				}	
			}
			
			// wait a bit for confirmation message
			try {
				// The pause is a fixed 1000 ms and does not check whether any confirmation
				// arrived. If it is interrupted, the interruption is logged and the method returns
				// normally.
				Thread.sleep(1000);
			}
			catch (InterruptedException ex) {
				if (logger.isEnabledFor(Level.WARN)) {
					logger.warn(CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED", new String[]{ex.getMessage()}), ex);
				}	
			}
		}
		catch (CNotLoggedException ex) {
			// Each console-side failure is wrapped unchanged, so callers only have to handle
			// SXShellCommandException.
			throw new SXShellCommandException(ex);
		}
		catch (CSecurityException e) {
			throw new SXShellCommandException(e);
		}
		catch (CConnectionException e) {
			throw new SXShellCommandException(e);
		}
	}

}
