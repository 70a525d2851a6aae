/*
 * Sends a break over the console and reports whether a confirmation status arrived within five
 * seconds. execute registers this object as a status listener, sends the break, prints a sent
 * message, and then waits on statusMonitor. commandStatusArrived runs when status events come in;
 * on opcode 3000 it sets breakResponseState and wakes the waiter. execute then prints either the
 * received message or the not-received message, and its finally block always removes the listener.
 * The three console exceptions are wrapped in SXShellCommandException.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.commands.impl;

import amp.arulaconsole.clientapi.common.exception.CConnectionException;
import amp.arulaconsole.clientapi.common.exception.CNotLoggedException;
import amp.arulaconsole.clientapi.common.exception.CSecurityException;
import amp.arulaconsole.clientapi.console.CConsoleHandler;
import amp.arulaconsole.clientapi.event.CStatusEvent;
import amp.arulaconsole.clientapi.event.IStatusListener;
import amp.arulaconsole.clientapi.services.CSWCService;

import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.commands.AbstractSXShellCommandExecutor;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.exceptions.SXShellCommandException;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;

import java.io.IOException;

import org.apache.log4j.Level;

public class SendBreakCommandExecutor extends AbstractSXShellCommandExecutor implements IStatusListener {
	/**
	 * Lock used only to hand the confirmation from commandStatusArrived to the waiting execute
	 * call.
	 */
	private Object statusMonitor = new Object();
	/**
	 * Set to true by commandStatusArrived and never reset. Once one confirmation has arrived, a
	 * later execute call on the same instance will also report it as received.
	 */
	private boolean breakResponseState = false;
	
	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.commands.AbstractSXShellCommandExecutor#execute(com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO, amp.arulaconsole.clientapi.console.CConsoleHandler, amp.arulaconsole.clientapi.services.CSWCService)
	 */
	public void execute(SSHCommandTerminalIO terminalIO, CConsoleHandler consoleHandler, CSWCService service)
			throws SXShellCommandException {
		try {
			// Registered before the break is sent, so a confirmation that arrives immediately is
			// not missed.
			service.getIStatusEventHandler().addStatusListener(this);
			consoleHandler.sendBreak();
			
			// print some messge
			try {
				terminalIO.write(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.commands.impl.SendBreakCommandExecutor.MSG_COMMAND_SENT"));
			}
			catch (IOException ex) {
				if (logger.isEnabledFor(Level.WARN)) {
					logger.warn(CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION", new String[]{ex.getMessage()}), ex);
				}	
			}
			
			// wait a while for confirmation message
			synchronized(this.statusMonitor) {
				try {
					// Returns after at most 5000 ms, or sooner if notified. If the confirmation
					// arrived before this wait began, the notify is missed and the full 5 s
					// elapse, but the flag checked below is still true.
					this.statusMonitor.wait(5000);
				}
				catch (InterruptedException ex) {
					if (logger.isEnabledFor(Level.WARN)) {
						logger.warn(CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED", new String[]{ex.getMessage()}), ex);
					}	
				}
			}
			
			// The reported outcome depends only on the flag, not on whether the wait timed out.
			if (this.breakResponseState) {
				try {
					terminalIO.write(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.commands.impl.SendBreakCommandExecutor.MSG_ACK_RECEIVED") + terminalIO.getEOLString());
				}
				catch (IOException ex) {
					if (logger.isEnabledFor(Level.WARN)) {
						logger.warn(CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION", new String[]{ex.getMessage()}), ex);
					}	
				}
			}
			else {
				try {
					terminalIO.write(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.commands.impl.SendBreakCommandExecutor.MSG_ACK_NOT_RECEIVED") + terminalIO.getEOLString());
				}
				catch (IOException ex) {
					if (logger.isEnabledFor(Level.WARN)) {
						logger.warn(CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION", new String[]{ex.getMessage()}), ex);
					}	
				}
			}
		}
		catch (CNotLoggedException ex) {
			throw new SXShellCommandException(ex);
		}
		catch (CSecurityException e) {
			throw new SXShellCommandException(e);
		}
		catch (CConnectionException e) {
			throw new SXShellCommandException(e);
		}
		finally {
			// Removes the listener on every path, including when a wrapped exception is thrown.
			service.getIStatusEventHandler().removeStatusListener(this);
		}
	}
	
	public void commandStatusArrived(CStatusEvent statusEvent) {
		if (statusEvent.getOpcode() == 3000) {	// break confirmation 
			// The flag is set before notifyAll, so the woken execute call sees it as true.
			this.breakResponseState = true;
			synchronized(this.statusMonitor) {
				this.statusMonitor.notifyAll();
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
