/*
 * Restarts the machine from an SSH command after a delay given in minutes, with an optional
 * message. The restart is refused while the cluster sub-mode is primary with a backup or with a
 * joining backup. Otherwise the user's password is read and checked through the base class. The
 * reboot command then runs on a RestartCCThread while the calling thread waits on that thread's
 * monitor object until it is notified. After that, any error the thread recorded is written to the
 * terminal.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl;

import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.system.RebootCCMachineCommand;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandDefinition;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO;
import com.cydavik.cc.bl.net.server.ssh.command.exceptions.SSHCommandException;
import com.cydavik.cc.bl.net.server.ssh.command.input.SSHInputReader;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.session.objects.CCSessionID;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;

import java.io.IOException;

import jcmdline.IntParam;
import jcmdline.StringParam;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class RestartCCCommandExecutor extends AbstractPasswordCommandExecutor {

	/**
	 * Runs the reboot command and keeps any failure in a field instead of throwing it, so the
	 * waiting executor can read it once woken. threadLifeMonitor is the object both threads
	 * synchronize on.
	 */
	private class RestartCCThread extends Thread {

		private String message;
		private int seconds;
		private SSHCommandTerminalIO terminalIO;
		private CCSessionID sessionID;
		private Exception throwable;
		private Object threadLifeMonitor;

		public RestartCCThread(String message, int seconds, SSHCommandTerminalIO terminalIO, CCSessionID sessionID) {
			this.throwable = null;
			this.threadLifeMonitor = new Object();
			this.message = message;
			this.seconds = seconds;
			this.terminalIO = terminalIO;
			this.sessionID = sessionID;
		}

		public void run() {
			CommandResult result;
			RebootCCMachineCommand cmd = new RebootCCMachineCommand(this.message, this.seconds);
			try {
				result = RestartCCCommandExecutor.this.executeCommand(cmd, this.terminalIO, this.sessionID);
				// An error result becomes an Exception: the result's own throwable when it has
				// one, otherwise a new Exception carrying its message. The caller then has only
				// one field to check.
				if (result instanceof ErrorCommandResult) {
					ErrorCommandResult errorResult = (ErrorCommandResult)result;
					if (errorResult.getThrowable() != null) this.throwable = (Exception)errorResult.getThrowable();
					else this.throwable = new Exception(errorResult.getMessage());
				}
			} catch (SSHCommandException e) {
				this.throwable = e;
			} catch (CommandException e) {
				this.throwable = e;
			} catch (Exception e) {
				this.throwable = e;
			} finally {
				// wake up the executor waiting for this thread to finish
				try {
					synchronized (this.threadLifeMonitor) {
						this.threadLifeMonitor.notifyAll();
					}
				} catch (IllegalMonitorStateException ignored) { }
			}
		}

		public Exception getThrowable() {
			return this.throwable;
		}

		public Object getThreadLifeMonitor() {
			return this.threadLifeMonitor;
		}
	}

	protected Logger logger = LoggerFactory.getLogger(this.getClass().getName());

	public void executeImpl(SSHCommandDefinition definition, SSHCommandTerminalIO terminalIO, CCSession session,
			boolean hasNextInPipedChain) throws SSHCommandException {
		try {
			int minutes = 0;
			// This default message is kept unless the optional message argument was given.
			String message = CommandCenterJbossMessages.getString("SSHServer.DEFAULT_RESTART_MESSAGE");
			IntParam minutesParam = (IntParam)getArgument("minutes");
			StringParam messageParam = (StringParam)getArgument("message");

			minutes = minutesParam.intValue();
			if (messageParam.isSet()) message = messageParam.getValue();

			String clusterSubMode = BeanHelper.getClusterState().getSubMode();

			// When this node is a primary paired with a backup or a joining backup, the restart is
			// refused before any password is asked for.
			if ("CLUSTER_SUBMODE_PRIMARY_WITH_BACKUP".equals(clusterSubMode)
					|| "CLUSTER_SUBMODE_PRIMARY_WITH_JOINING_BACKUP".equals(clusterSubMode)) {
				terminalIO.write(CommandCenterJbossMessages
						.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.RestartCCCommandExecutor.ERR_CLUSTER_MEMBER"));
				return;
			}

			// The password is read and the thread is built before the check, but the thread is
			// only started once verifyPassword returns true.
			SSHInputReader reader = new SSHInputReader(terminalIO);
			String password = reader
					.readPassword(CommandCenterJbossMessages
							.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.RestartCCCommandExecutor.PASSWORD_PROMPT"));

			// Minutes are turned into the seconds the command takes, e.g. 5 minutes gives 300
			// seconds and 0 gives 0.
			RestartCCThread restartThread = new RestartCCThread(message, minutes * 60, terminalIO, session
					.getSessionID());

			try {
				if (!this.verifyPassword(password, terminalIO, session)) {
					terminalIO
							.write(CommandCenterJbossMessages
									.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.RestartCCCommandExecutor.ERR_WRONG_PASSWORD"));
					return;
				}
			} catch (SSHCommandException e) {
				terminalIO.write(CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED",
						new String[] { e.getMessage() }));
				return;
			} catch (CommandException e) {
				terminalIO.write(CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED", 
						new String[] { e.getMessage() }));
				return;
			}

			// start while holding the monitor so the thread's notification cannot be missed
			synchronized (restartThread.getThreadLifeMonitor()) {
				restartThread.start();
				try {
					// wait() releases the monitor, and only then can the restart thread enter its
					// synchronized notify block. An interrupt ends the wait early and falls
					// through to the error check below.
					restartThread.getThreadLifeMonitor().wait();
				} catch (InterruptedException ignored) { }
			}

			// A non-null throwable means the command returned an error or threw, and its message
			// is shown inside the unspecified-error text.
			if (restartThread.getThrowable() != null) {
				terminalIO.write(CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED",
						new String[] { restartThread.getThrowable().getMessage() }));
			}
		} catch (IOException ignored) {
			if (this.logger.isEnabledFor(Level.WARN)) {
				this.logger.error(CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION"), ignored);
			}
		}
	}
}
