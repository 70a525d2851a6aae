/*
 * Requests a write lock through the command processor, reports that the request was sent, then
 * waits up to five seconds on a monitor for getWriteLock to report the outcome. It then prints a
 * locked or failed message. The callback runs on another thread and stores its success flag under
 * the same monitor before notifying.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.ksx2shell.commands.impl;

import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO;
import com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.ksx2shell.commands.AbstractKSX2ShellCommandExecutor;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;
import com.cydavik.protocol.sxp.CommandProcessor;

import java.io.IOException;

import org.apache.log4j.Level;

public class LockWriteAccessCommandExecutor extends
		AbstractKSX2ShellCommandExecutor {

	/**
	 * Preset to true, so if no callback arrives within the wait the lock is reported as taken.
	 */
	private boolean writeLockAcquired = true;
	private Object statusMonitor = new Object();
	private String writeLockOwner;
	private String writeLockHost;

	public void execute(SSHCommandTerminalIO terminalIO,
			CommandProcessor commandProcessor) {
		commandProcessor.getWriteLock();
		
		// This message is written without a line end, unlike the result messages below, which
		// append the terminal's end-of-line string.
		try {
			terminalIO
					.write(CommandCenterJbossMessages
							.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.commands.impl.LockWriteAccessCommandExecutor.MSG_COMMAND_SENT"));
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
		
		synchronized (statusMonitor) {

			try {
				// If the callback has already run, its notify finds no waiter and this wait lasts
				// the full 5000 ms, but the stored flag still gives the reported result.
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
		if (writeLockAcquired) {
			try {
				terminalIO
						.write(CommandCenterJbossMessages
								.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.commands.impl.LockWriteAccessCommandExecutor.MSG_WRITE_LOCKED")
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
			// The failure message takes no arguments, so the lock's holder is not shown, unlike in
			// the write-access command.
			try {
				terminalIO
						.write(CommandCenterJbossMessages
								.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.commands.impl.LockWriteAccessCommandExecutor.MSG_WRITE_LOCK_FAILED")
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

	public void getWriteLock(boolean isSuccessfull) {
		synchronized (statusMonitor) {
			writeLockAcquired = isSuccessfull;
			statusMonitor.notify();
		}
	}
}
