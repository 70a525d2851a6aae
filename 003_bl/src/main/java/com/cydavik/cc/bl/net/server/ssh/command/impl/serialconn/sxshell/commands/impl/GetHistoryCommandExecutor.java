/*
 * Forwards a console's history to an SSH terminal. execute stores the terminal, registers this
 * object as a console listener, sends a history request, and removes the listener in its finally
 * block once sendCommand returns. While registered, every chunk passed to bytesArrived is written
 * unchanged to the terminal's output stream. The terminalIO field is the state shared by the two
 * methods, so it must be set before the listener is added. shouldExit always returns true.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.commands.impl;

import amp.arulaconsole.clientapi.command.CGetHistory;
import amp.arulaconsole.clientapi.console.CConsoleHandler;
import amp.arulaconsole.clientapi.event.IConsoleListener;
import amp.arulaconsole.clientapi.services.CSWCService;

import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.commands.AbstractSXShellCommandExecutor;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.exceptions.SXShellCommandException;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;

import java.io.IOException;

import org.apache.log4j.Level;

public class GetHistoryCommandExecutor extends AbstractSXShellCommandExecutor implements IConsoleListener{
	/**
	 * Written by execute and read by bytesArrived; it holds the terminal of the most recent
	 * execute call.
	 */
	private SSHCommandTerminalIO terminalIO;
	
	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.commands.AbstractSXShellCommandExecutor#execute(com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO, amp.arulaconsole.clientapi.console.CConsoleHandler, amp.arulaconsole.clientapi.services.CSWCService)
	 */
	public void execute(SSHCommandTerminalIO terminalIO, CConsoleHandler consoleHandler, CSWCService service)
			throws SXShellCommandException {
		// Assigned before the listener is registered so that any bytes delivered right away have
		// somewhere to go.
		this.terminalIO = terminalIO;
		
		try {
			consoleHandler.addConsoleListener(this);
			CGetHistory cGetHistory = new CGetHistory();
			// The request is sent with LOCK_REQUIRED set to false.
			cGetHistory.setProperty("LOCK_REQUIRED", false );
			service.getISendInterface().sendCommand(cGetHistory);
		}
		catch(Exception ex) {
			try {
				// Any failure, whether from adding the listener or from sending, is reported to
				// the user with its message and is not rethrown. If that write also fails, it is
				// only logged.
				this.terminalIO.println(CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED", new String[]{ex.getMessage()}));
			}
			catch (IOException ex1) {
				if (logger.isEnabledFor(Level.WARN)) {
					logger.warn(CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION", new String[]{ex1.getMessage()}), ex1);
				}	
			}
		}
		finally {
			// Runs on both the success and failure paths, so the listener never stays registered
			// after execute returns.
			consoleHandler.removeConsoleListener(this);
		}
	}
	
	/* (non-Javadoc)
	 * @see amp.arulaconsole.clientapi.event.IConsoleListener#bytesArrived(byte[], int)
	 */
	public void bytesArrived(byte[] bytesData, int numBytes) {
		try {
			// Only the first numBytes of the buffer are written. Write errors are logged rather
			// than thrown, so the callback never propagates an IOException to the console handler.
			this.terminalIO.getOutputStream().write(bytesData, 0, numBytes);
		}
		catch (IOException ex) {
			if (logger.isEnabledFor(Level.WARN)) {
				logger.warn(CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION", new String[]{ex.getMessage()}), ex);
			}	
		}		
	}
	
	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.commands.AbstractSXShellCommandExecutor#shouldExit()
	 */
	public boolean shouldExit() {
		return true;
	}

}
