/*
 * Requests write access through the command processor, tells the user the request was sent, then
 * blocks up to five seconds on a monitor before printing the outcome. getWriteAccessFailed, called
 * from another thread, records who holds access and from which host, then wakes the waiting
 * execute. Without that callback the preset flag decides, so success is reported.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.ksx2shell.commands.impl;

import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.ksx2shell.commands.AbstractKSX2ShellCommandExecutor;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;
import com.cydavik.protocol.sxp.CommandProcessor;

import java.io.IOException;

import org.apache.log4j.Level;

public class GetWriteAccessCommandExecutor extends
		AbstractKSX2ShellCommandExecutor {

	/**
	 * Starts true and is only set false by the failure callback, so a timeout with no reply counts
	 * as acquired.
	 */
	private boolean writeAccessAcquired = true;
	private Object statusMonitor = new Object();
	private String writeAccessOwner;
	private String writeAccessHost;

	public void execute(SSHCommandTerminalIO terminalIO,
			CommandProcessor commandProcessor) {
		commandProcessor.getWriteAccess();
		
		try {
			terminalIO
					.println(CommandCenterJbossMessages
							.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.commands.impl.GetWriteAccessCommandExecutor.MSG_COMMAND_SENT"));
		} catch (IOException ignored) {
			if (logger.isEnabledFor(Level.WARN)) {
				logger
						.warn(
								CommandCenterJbossMessages
										.getString(
												"SSHServer.ERR_IN_COMMUNICATION",
												new String[] { ignored
														.getMessage() }),
								ignored);
			}
		}
		
		// The wait gives up after 5000 ms. If the callback ran before the wait began, its notify
		// finds no waiter, but the flag is already false, so failure is still reported after the
		// timeout.
		synchronized (statusMonitor) {

			try {
				statusMonitor.wait(5000);
			} catch (InterruptedException ignored) {
				if (logger.isEnabledFor(Level.WARN)) {
					logger
							.warn(
									CommandCenterJbossMessages
											.getString(
													"SSHServer.ERR_UNSPECIFIED",
													new String[] { ignored
															.getMessage() }),
									ignored);
				}
			}
		}
		if (writeAccessAcquired) {
			try {
				terminalIO
						.write(CommandCenterJbossMessages
								.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.commands.impl.GetWriteAccessCommandExecutor.MSG_WRITE_ACCESS_ACQUIRED")
								+ terminalIO.getEOLString());
			} catch (IOException ignored) {
				if (logger.isEnabledFor(Level.WARN)) {
					logger
							.warn(
									CommandCenterJbossMessages
											.getString(
													"SSHServer.ERR_IN_COMMUNICATION",
													new String[] { ignored
															.getMessage() }),
									ignored);
				}
			}
		} else {
			// The owner and host recorded by the callback fill the failure message, in that order.
			try {
				terminalIO
						.write(CommandCenterJbossMessages
								.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.commands.impl.GetWriteAccessCommandExecutor.MSG_WRITE_ACCESS_FAILED",
										new String[] { writeAccessOwner,
												writeAccessHost })
								+ terminalIO.getEOLString());
			} catch (IOException ignored) {
				if (logger.isEnabledFor(Level.WARN)) {
					logger
							.warn(
									CommandCenterJbossMessages
											.getString(
													"SSHServer.ERR_IN_COMMUNICATION",
													new String[] { ignored
															.getMessage() }),
									ignored);
				}
			}
		}
	}

	/**
	 * Arguments arrive as host then user, the reverse of their order in the message. Updating
	 * under the monitor makes the values visible to the waiting thread.
	 */
	public void getWriteAccessFailed(String host, String user) {
		synchronized (statusMonitor) {
			writeAccessAcquired = false;
			writeAccessOwner = user;
			writeAccessHost = host;
			statusMonitor.notify();
		}
	}
}
