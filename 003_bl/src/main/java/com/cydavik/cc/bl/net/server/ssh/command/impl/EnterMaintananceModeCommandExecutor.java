/*
 * Runs an SSH command that puts the node into maintenance mode for a user-given number of minutes,
 * with an optional message. executeImpl reads the arguments, refuses to continue unless the
 * cluster mode is CLUSTER_MODE_STANDALONE, then asks for a password and checks it. After a correct
 * password it runs the command on a worker thread and blocks on that thread's monitor until run()
 * sends a notify from its finally block. The worker stores any failure in its throwable field, and
 * the caller writes that failure to the terminal after it wakes.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl;

import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.system.EnterMaintenanceModeCommand;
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

/**
 * Triggers cluster to enter maintenance mode. User should enter minutes to take MM.
 * Optional text message can be sent to cluster members
 */
public class EnterMaintananceModeCommandExecutor extends AbstractPasswordCommandExecutor {

	protected Logger logger = LoggerFactory.getLogger(getClass().getName());
	
	/**
	 * Seconds per minute; the minutes argument is multiplied by this, so 5 minutes becomes 300
	 * seconds for the command.
	 */
	private static final int ONE_MINUTE = 60;
	
	/**
	 * Runs the enter-maintenance-mode command away from the SSH thread; the caller reads the
	 * thread's throwable only after it wakes on threadLifeMonitor.
	 */
	private class EnterMaintenanceModeThread extends Thread {
		
		private String message = null;
		private int seconds = 0;
		private SSHCommandTerminalIO terminalIO = null;
		private CCSessionID sessionID = null;
		/**
		 * Stays null when run() finishes without a failure; otherwise it holds a caught exception
		 * or one built from an ErrorCommandResult.
		 */
		private Exception throwable = null;
		/**
		 * Each thread creates its own monitor in the constructor, so the caller can lock it before
		 * calling start().
		 */
		private Object threadLifeMonitor = null;
		
		public EnterMaintenanceModeThread(String message, int seconds,
				SSHCommandTerminalIO terminalIO, CCSessionID sessionID) {
			super();
			this.threadLifeMonitor = new Object();
			this.message = message;
			this.seconds = seconds;
			this.terminalIO = terminalIO;
			this.sessionID = sessionID;
		}

		public void run() {
			// The seconds value has already been converted from minutes by executeImpl.
			EnterMaintenanceModeCommand cmd = new EnterMaintenanceModeCommand(seconds, message);
			
			try {
				CommandResult result = executeCommand(cmd, terminalIO, sessionID);
				
				// An error result becomes an Exception built from the first available source: the
				// throwable text, then the original throwable, then the result's message.
				if(result instanceof ErrorCommandResult) {
					ErrorCommandResult errorResult = (ErrorCommandResult)result;
					String strThrowable = null;
					if(errorResult.getThrowableAsString() != null)
						strThrowable = errorResult.getThrowableAsString();
					if(strThrowable != null)
						throwable = new Exception(strThrowable);
					else if(errorResult.getThrowable() != null)
						throwable = (Exception)errorResult.getThrowable();
					else
						throwable = new Exception(errorResult.getMessage());
				}
			}
			catch(SSHCommandException e) {
				throwable = e;
			}
			catch(CommandException e) {
				throwable = e;
			}
			catch(Exception e) {
				throwable = e;
			}
			finally {
				// notifyAll sits in finally so the waiting caller wakes whether executeCommand
				// returns or throws.
				try {
					synchronized (threadLifeMonitor) {
						threadLifeMonitor.notifyAll();
					}
				}
				catch(IllegalMonitorStateException ignored) {}
			}
		}
		
		public Exception getThrowable() {
			return throwable;
		}
		
		public Object getThreadLifeMonitor() {
			return threadLifeMonitor;
		}
		
	}	

	public void executeImpl(SSHCommandDefinition definition,
			SSHCommandTerminalIO terminalIO, CCSession session, boolean hasNextInPipedChain)
			throws SSHCommandException {
		try {
			int minutes = 0;
			// Default text, used when the optional message argument is not set.
			String message = CommandCenterJbossMessages.getString("SSHServer.DEFAULT_MAINTENANCE_MODE_MESSAGE");
			IntParam minutesParam = (IntParam) getArgument("minutes");
			StringParam messageParam = (StringParam) getArgument("message");
			minutes = minutesParam.intValue();
			if (messageParam.isSet()) {
				message = messageParam.getValue();
			}
	
			// Any cluster mode other than CLUSTER_MODE_STANDALONE prints an error and returns
			// before the password prompt.
			if (!BeanHelper.getClusterState().getMode().equals(
					"CLUSTER_MODE_STANDALONE")) {
				terminalIO
						.write(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.EnterMaintananceModeCommandExecutor.ERR_CLUSTER_MEMBER"));
				return;
			}
			
			SSHInputReader reader = new SSHInputReader(terminalIO);
			String password = reader.readPassword(
					CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.EnterMaintananceModeCommandExecutor.PASSWORD_PROMPT"));
			
			// The thread is built before the password check but is started only after
			// verifyPassword returns true.
			EnterMaintenanceModeThread maintenanceModeThread = new EnterMaintenanceModeThread(message, minutes * ONE_MINUTE, 
					terminalIO, session.getSessionID()); 
			
			try {
				if(!verifyPassword(password, terminalIO, session)) {
					terminalIO.write(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.EnterMaintananceModeCommandExecutor.ERR_WRONG_PASSWORD"));
					return;
				}
			}
			catch(SSHCommandException e) {
				terminalIO.write(CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED",
						new String[] {e.getMessage()}));
				return;
			}
			catch(CommandException e) {
				terminalIO.write(CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED",
						new String[] {e.getMessage()}));
				return;
			}

			// wait until the maintenance mode thread has finished; start() is called while this
			// thread holds the monitor, so run() can notify only once wait() has released it.
			synchronized (maintenanceModeThread.getThreadLifeMonitor()) {
				maintenanceModeThread.start();
				try {
					maintenanceModeThread.getThreadLifeMonitor().wait();
				}
				catch(InterruptedException ignored) {}
			}
			
			// A non-null value here was set by run() before it sent the notify.
			if(maintenanceModeThread.getThrowable() != null) {
				terminalIO.write(CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED",
						new String[] {maintenanceModeThread.getThrowable().getMessage()}));
			}
		}
		catch(IOException ignored) {
			if (logger.isEnabledFor(Level.WARN))
				logger.warn(CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION"), ignored);
		}
	}
}
