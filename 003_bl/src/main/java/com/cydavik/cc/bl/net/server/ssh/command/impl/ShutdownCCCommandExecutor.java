/*
 * Performs a delayed, password-confirmed shutdown of Command Center from an SSH command.
 * executeImpl reads the delay in minutes and an optional message, and refuses to go on when the
 * cluster reports a primary submode with a backup or a joining backup. It then prompts for the
 * user's password, verifies it, and hands the shutdown to a ShutdownCCThread worker. The calling
 * thread blocks on the worker's life monitor until the worker notifies it. Afterwards it writes
 * any exception the worker recorded to the terminal.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl;

import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.system.ShutdownCCMachineCommand;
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
 * Perform full shutdown of Command Center.
 */
public class ShutdownCCCommandExecutor extends AbstractPasswordCommandExecutor
{
    protected Logger logger = LoggerFactory.getLogger(this.getClass().getName());

	@Override
	public void executeImpl( SSHCommandDefinition def,
							 SSHCommandTerminalIO terminalIO,
							 CCSession ccSession,
							 boolean hasNextInPipedChain ) throws SSHCommandException
	{
		try
		{
			// The default shutdown text is used unless the message argument is set.
			String message = CommandCenterJbossMessages.getString("SSHServer.DEFAULT_SHUTDOWN_MESSAGE");
	
			IntParam minutes = (IntParam)getArgument( "minutes" );
			StringParam msg = (StringParam)getArgument( "message" );
	
			// The delay is in minutes and is turned into seconds when the worker is built, so 5
			// becomes 300.
			int delay = minutes.intValue();
	
			if( msg.isSet() )
				message = msg.getValue();
	
			String subMode = BeanHelper.getClusterState().getSubMode();
	
			// A primary node that has, or is gaining, a backup gets an error and is never asked
			// for a password.
			if( "CLUSTER_SUBMODE_PRIMARY_WITH_BACKUP".equals(subMode) ||
				"CLUSTER_SUBMODE_PRIMARY_WITH_JOINING_BACKUP".equals(subMode) )
			{
				terminalIO.write( CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.ShutdownCCCommandExecutor.ERR_CLUSTER_MEMBER") );
				return;
			}
	
			SSHInputReader sshInputReader = new SSHInputReader(terminalIO);
	
			// The password is read first and checked only after the worker object exists.
			String password = sshInputReader.readPassword(
				CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.ShutdownCCCommandExecutor.PASSWORD_PROMPT") );
	
			// Creating the thread does not start it, so a wrong password or a verification error
			// returns before any shutdown runs.
			ShutdownCCThread shutdownThread = new ShutdownCCThread( message, delay * 60,
																	terminalIO,
																	ccSession.getSessionID() );
	
			try
			{
				if( !verifyPassword( password, terminalIO, ccSession ) )
				{
					terminalIO.write( CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.ShutdownCCCommandExecutor.ERR_WRONG_PASSWORD") );
					return;
				}
			}
			catch( SSHCommandException e )
			{
				// Both exception types from verification are reported the same way and end the
				// command.
				terminalIO.write( CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED", new String[] { e.getMessage() }) );
				return;
			}
			catch( CommandException e )
			{
				terminalIO.write( CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED", new String[] { e.getMessage() }) );
				return;
			}
	
			// start is called while this monitor is held, so the worker's notifyAll in its finally
			// block cannot run until wait has released the lock. Starting outside this block could
			// let the notification come before wait and leave the caller waiting forever.
			synchronized( shutdownThread.getThreadLifeMonitor() ) // Wait while shutdown operation completed
			{
				shutdownThread.start(); // Perform shutdown operation in special thread

				try
				{
					// If interrupted, the caller stops waiting and goes on to the result check,
					// where the worker may not have stored anything yet.
					shutdownThread.getThreadLifeMonitor().wait();
				}
				catch( InterruptedException ex )
				{
					// Do nothing
				}
			}
	
			// The worker sets m_throwable before it takes the monitor to notify, so the value is
			// visible here once wait returns.
			if( shutdownThread.getThrowable() != null )
			{
				terminalIO.write( CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED", new String[] { shutdownThread.getThrowable().getMessage() }) );
			}
			
		}
		catch( IOException ex )
		{
			// An IOException from terminal reads or writes ends the command with only a log entry
			// and nothing shown to the user.
			if( logger.isEnabledFor(Level.WARN) )
		    {
                logger.error( CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION"), ex );
		    }
		}
	}

	/**
	 * Worker that runs the shutdown command and keeps any failure for the waiting caller.
	 */
	private class ShutdownCCThread extends Thread
	{
		public ShutdownCCThread( String message,
								 int seconds,
								 SSHCommandTerminalIO terminalIO,
								 CCSessionID obj )
		{
			super();

			m_message = message;
			m_seconds = seconds;
			m_terminalIO = terminalIO;
			m_sessionID = obj;
		}

		@Override
		public void run()
		{
			// The message and the delay are each passed twice, the message the second time as a
			// new String instance.
			ShutdownCCMachineCommand cmd = new ShutdownCCMachineCommand( m_message, m_seconds,
																		 new String(m_message),
																		 m_seconds );
			try
			{
				CommandResult result = executeCommand( cmd, m_terminalIO, m_sessionID );

				// An error result becomes an Exception: its own throwable when it has one,
				// otherwise a new Exception carrying its message.
				if( result instanceof ErrorCommandResult )
				{
					if( ((ErrorCommandResult)result).getThrowable() != null )
					{
						m_throwable = (Exception)((ErrorCommandResult)result).getThrowable();
					}
					else
					{
						m_throwable = new Exception(((ErrorCommandResult)result).getMessage());
					}
				}
			}
			catch( SSHCommandException e )
			{
				m_throwable = e;
			}
			catch( CommandException e )
			{
				m_throwable = e;
			}
			catch( Exception e )
			{
				// Any Exception is stored rather than thrown, so the waiting thread learns of it
				// through getThrowable.
				m_throwable = e;
			}
			finally
			{
				try
				{
					// notifyAll sits in finally so the caller is woken whatever happened in the
					// try.
					synchronized( m_threadLifeMonitor )
					{
						m_threadLifeMonitor.notifyAll();
					}
				}
				catch( IllegalMonitorStateException e )
				{
					// Do nothing
				}
			}
		}

		public Exception getThrowable()
		{
			return m_throwable;
		}

		public Object getThreadLifeMonitor()
		{
			return m_threadLifeMonitor;
		}

	    private String m_message;
	    private int m_seconds;
	    private SSHCommandTerminalIO m_terminalIO;
	    private CCSessionID m_sessionID;
	    private Exception m_throwable = null;
	    /**
	     * Plain object used only as the monitor that passes completion from the worker to
	     * executeImpl.
	     */
	    private Object m_threadLifeMonitor = new Object();
	}
}
