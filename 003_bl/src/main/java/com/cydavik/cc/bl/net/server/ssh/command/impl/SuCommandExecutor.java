/*
 * Runs the SSH server's su command: reads a password from the terminal and tries a native logon as
 * the super user, or as the user given with -u. The message from a failed logon is written to the
 * terminal; any other failure is only logged.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandDefinition;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO;
import com.cydavik.cc.bl.net.server.ssh.command.exceptions.SSHCommandException;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;
import com.sshtools.j2ssh.platform.NativeAuthenticationProvider;

import jcmdline.StringParam;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Execute su command of Command Center SSH server.
 */
public class SuCommandExecutor extends AbstractCommandExecutor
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
			StringParam user = (StringParam)getOption("u");
	
			// The user manager's super user name is the default, and a set -u option replaces it.
			String superUserName = BeanHelper.getUserManager().getSuperUserName();
			if( user.isSet() )
				superUserName = user.getValue();
	
			terminalIO.write( CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.SuCommandExecutor.PASSWORD_PROMPT") );
	
			StringBuffer password = new StringBuffer();
			int character = -1;
	
			// Reads one character at a time until end of stream, CR or LF, and does not keep the
			// terminator, so typing abc then Enter gives "abc".
			while( (character = terminalIO.read()) != -1 && 
				    ((char)character) != '\r' && 
				    ((char)character) != '\n' ) password.append( (char)character );
	
			try
			{
				// Success writes nothing; any exception from the logon is shown with its message.
				NativeAuthenticationProvider.getInstance().logonUser( superUserName, password.toString() );
			}
			catch( Exception e )
			{
				terminalIO.write( CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED",
                    new String[] { e.getMessage() }) );
			}
		}
		catch( Exception ex )
		{
			if( logger.isEnabledFor(Level.WARN) )
		    {
                logger.error( CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION"), ex );
		    }
		}

	}
}
