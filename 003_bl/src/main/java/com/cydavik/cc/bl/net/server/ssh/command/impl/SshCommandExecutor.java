/*
 * Opens an interactive SSH pass-through from the Command Center SSH server to a chosen SX, SX RDM
 * or KSX2 appliance. executeImpl picks the appliance by host address or by id, turns away locked
 * appliances, and loads the appliance through getAppliance. It then checks that the user has
 * CONTROL permission before wiring the terminal into this executor's CCSSHClient. User input
 * passes through an SSHFilteringInputStream built with an escape character, and closing that
 * stream disconnects the client. Login prompts and generated credentials are chosen by appliance
 * type before connect, and failures are written to the terminal as unspecified errors.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl;

import com.cydavik.cc.bl.appliance.managers.lock.ApplianceOperationsRegister;
import com.cydavik.cc.bl.appliance.security.ApplianceSecurityManager;
import com.cydavik.cc.bl.appliance.security.exceptions.ApplianceSecurityException;
import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetApplianceWithAccessCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetApplianceWithAccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.net.server.ssh.client.CCSSHClient;
import com.cydavik.cc.bl.net.server.ssh.client.SSHClientException;
import com.cydavik.cc.bl.net.server.ssh.client.SXLoginCommand;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandDefinition;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO;
import com.cydavik.cc.bl.net.server.ssh.command.exceptions.SSHCommandException;
import com.cydavik.cc.bl.net.server.ssh.command.input.CloseEventListener;
import com.cydavik.cc.bl.net.server.ssh.command.input.SSHFilteringInputStream;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKSX2;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSX;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSXRDM;
import com.cydavik.cc.bl.objects.persistable.appliance.NetworkManageable;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.security.PolicyPriority;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.session.objects.CCSessionID;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import jcmdline.IntParam;
import jcmdline.NetworkAddressParam;
import jcmdline.StringParam;

import org.apache.log4j.Level;

public class SshCommandExecutor extends AbstractApplianceCommandExecutor
{
   	/**
   	 * Standard SSH port, used for every appliance connection.
   	 */
   	private static final int SSH_PORT 				= 22;
	private static final String ESC_CHAR_OPTION		= "e";
	private static final String SX_ID_OPTION		= "id";
	private static final String HOST_ARGUMENT		= "host";
 	   
    /**
     * One client per executor instance, shared by the close listener below and by getCcSshClient.
     */
    private final CCSSHClient ccSshClient = new CCSSHClient();

	public CCSSHClient getCcSshClient()
	{
		return ccSshClient;
	}
	
	@Override
	public boolean handleInterrupt()
	{
		// Returns true with no other action.
		return true;
	}
	
	
	@Override
	public void executeImpl( SSHCommandDefinition commandDefinition, 
			                 SSHCommandTerminalIO terminalIO, 
			                 CCSession session,
			                 boolean hasNextInPipedChain) throws SSHCommandException
	{
		try
		{
			// Default escape character, replaced by the first character of the -e value. An empty
			// value keeps '~', and -e "^]" gives '^'.
			char escapeChar = '~';

			StringParam    escCharOption		= (StringParam) getOption( ESC_CHAR_OPTION );
			IntParam       sxIdParam 			= (IntParam) getOption( SX_ID_OPTION );
			NetworkAddressParam  sxHostAddressParam  	= (NetworkAddressParam) getArgument( HOST_ARGUMENT );
			
			if ( escCharOption.isSet() )
			{
				if ( escCharOption.getValue().length() > 0 )
				{
					escapeChar = escCharOption.getValue().charAt( 0 );
				}
			}
			
			AppliancePK	appliancePK = null;
			
			// The host argument wins when both are given; the id is read only when no host is set.
			if (sxHostAddressParam.isSet())
			{
				appliancePK = getAppliancePKByNetworkAddress( sxHostAddressParam.getValue() );
				
				// An unknown address is reported by name and the command ends.
				if (appliancePK == null)
				{
	                terminalIO.write( CommandCenterJbossMessages.getString("SSHServer.MSG_DEVICE_NOT_FOUND_BY_ADDRESS", new String[]{sxHostAddressParam.getValue()}) );
	                return;
				}
				if( ApplianceOperationsRegister.getInstance().isApplianceLocked( appliancePK ))
				{
                    terminalIO.write( CommandCenterJbossMessages.getString("SSHServer.MSG_APPLIANCE_LOCKED"));
	                return;
				}
			}
			else if (sxIdParam.isSet())
			{
				appliancePK = getAppliancePKById( sxIdParam.intValue() );
				if (appliancePK == null)
				{
	                terminalIO.write( CommandCenterJbossMessages.getString("SSHServer.MSG_DEVICE_NOT_FOUND_BY_ID",
	                    new String[]{sxIdParam.getValue()}) );
	                return;
				}
				// The lock check is made whether the appliance is chosen by id or by address.
				if( ApplianceOperationsRegister.getInstance().isApplianceLocked( appliancePK ))
				{
                    terminalIO.write( CommandCenterJbossMessages.getString("SSHServer.MSG_APPLIANCE_LOCKED"));
	                return;
				}
			}

			try
			{
				// getAppliance throws SSHCommandException when the appliance cannot be loaded; the
				// catch below writes it as an unspecified error.
				Appliance appl = getAppliance( appliancePK, terminalIO, session.getSessionID() );
				
				// Only these three types are accepted. Any other result, including null, gets the
				// not-SX/KSX2 message.
				if ( !( (appl instanceof DominionSX) || (appl instanceof DominionSXRDM) || (appl instanceof DominionKSX2) ))
				{
	                terminalIO.write( CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.SshCommandExecutor.ERR_DEVICE_IS_NOT_SX_KSX2") );
					return;
				}
				
				ApplianceSecurityManager applianceSecurityManager = getApplianceSecurityManager();
		    	
		    	// The uid comes from the session's login username. Without a security context or
		    	// login ID, the UserPK is left without one.
		    	UserPK userPK = new UserPK();
		    	if (session.getSecurityContext() != null && session.getSecurityContext().getLoginID() != null) {
		    		userPK.setUid( session.getSecurityContext().getLoginID().getUsername() );
		    	}
		    	
		    	boolean controlPermission;
				try {
					// Checks CONTROL access as of now. A security failure is rethrown as
					// SSHCommandException and reported by the catch below.
					controlPermission = applianceSecurityManager.hasUserHavePermissionOnAppliance(
							null,
							userPK, 
							appliancePK,
							PolicyPriority.CONTROL,
							new Date());
				} catch (ApplianceSecurityException e) {
					throw new SSHCommandException(e);
				}
		    	
		    	if( !controlPermission )
		    	{
	                terminalIO.write( CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.SshCommandExecutor.MSG_NO_CONNECT_PERMISSION") );
		    		return;
		    	}
						
				// Wraps the terminal input so the escape character can be detected. When the
				// stream signals close, the listener disconnects the client and only logs an
				// IOException from that call.
				SSHFilteringInputStream in = new SSHFilteringInputStream( terminalIO.getInputStream(),
																		  escapeChar );
				in.addCloseEventListener( new CloseEventListener()
				{
					public void onCloseEvent()
					{
						if( ccSshClient != null )
						{
							try
							{
								ccSshClient.disconnect();
							}
							catch( IOException x )
							{
						        if( logger.isEnabledFor(Level.WARN) )
						        {
	                                logger.warn( CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION", new String[]{x.getMessage()}), x );
						        }
							}
						}
					}
				});

				// Binds the client to the filtered input, the terminal's output stream and the
				// terminal before connecting.
				ccSshClient.init( in,
								  terminalIO.getOutputStream(),
								  terminalIO.getTerminal() );

				/*
				 * SX uses the following for logging in
				 * Username: [username]
				 * Password: [password]
				 * 
				 * KSX2 uses the following for logging in
				 * username: [username]
				 * password: [password]
				 */
				String username = "dominion";
				// Connection credentials: SX and SX RDM keep these defaults, except that an RDM
				// whose firmware version starts with "3" takes the generated username. KSX2
				// replaces both with its generated values.
				String password = "";
				// Holds the prompt texts and the generated login for the client; a null generated
				// password is stored here as an empty string.
				Map params = new HashMap(2);
				if( appl instanceof DominionSX )
				{
					params.put("usernamePrompt", "Username: ");
					params.put("passwordPrompt", "Password: ");
					params.put("username", ((DominionSX)appl).getAccessGeneratedUsername());
					params.put("password", ((DominionSX)appl).getAccessGeneratedPassword()==null?"":((DominionSX)appl).getAccessGeneratedPassword());
				}
				else if(appl instanceof DominionSXRDM){
					params.put("usernamePrompt", "Username: ");
					params.put("passwordPrompt", "Password: ");
					params.put("username", ((DominionSXRDM)appl).getAccessGeneratedUsername());
					params.put("password", ((DominionSXRDM)appl).getAccessGeneratedPassword()==null?"":((DominionSXRDM)appl).getAccessGeneratedPassword());

					// if it is 3.X RDM then use the generated username for the connection
					if (((DominionSXRDM)appl).getFirmwareVersion().startsWith("3"))
					{
						username =  ((DominionSXRDM)appl).getAccessGeneratedUsername();
					}
				}
				else if( appl instanceof DominionKSX2 ){
					params.put("usernamePrompt", "username: ");
					params.put("passwordPrompt", "password: ");
					params.put("username", ((DominionKSX2)appl).getAccessGeneratedUsername());
					params.put("password", ((DominionKSX2)appl).getAccessGeneratedPassword()==null?"":((DominionKSX2)appl).getAccessGeneratedPassword());
					username =  ((DominionKSX2)appl).getAccessGeneratedUsername();
					password =  ((DominionKSX2)appl).getAccessGeneratedPassword();
				}
				
				// KSX2 connects with no SXLoginCommand, while SX and SX RDM pass a new
				// SXLoginCommand. Both calls hold ccSshClient's lock while connecting.
				if(appl instanceof DominionKSX2){
					synchronized( ccSshClient )
					{
						ccSshClient.connect(((NetworkManageable)appl).getIpAddress(), SSH_PORT,
								username,
								password,
								null, // no SX login command for KSX2
								params );
					}
				}else {
					synchronized( ccSshClient )
					{
						ccSshClient.connect(((NetworkManageable)appl).getIpAddress(), SSH_PORT,
								username,
								password,
								new SXLoginCommand(),
								params );
					}
				}
			}
			catch( SSHCommandException e )
			{
                // All three failure types end the command with the same unspecified-error message
                // carrying the exception text.
                terminalIO.write( CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED", new String[] { e.getMessage() }) );
				return;
			}
			catch( CommandException e )
			{
                terminalIO.write( CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED", new String[] { e.getMessage() }) );
				return;
			}
			catch( SSHClientException e )
			{
                terminalIO.write( CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED", new String[] { e.getMessage() }) );
				return;
			}
		}
		catch( IOException ex )
		{
	        // Terminal I/O failures, including those while writing the messages above, are only
	        // logged at WARN.
	        if( logger.isEnabledFor(Level.WARN) )
	        {
                logger.warn( CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION", new String[]{ex.getMessage()}), ex );
	        }
		}
	}
	
    /**
     * Runs GetApplianceWithAccessCommand for the key and returns the appliance from a matching
     * result. Any other result raises SSHCommandException with the not-found text, plus ": " and
     * the error message when the result is an ErrorCommandResult, giving "<not found text>:
     * <reason>".
     */
    private Appliance getAppliance( AppliancePK appliancePK,
                                    SSHCommandTerminalIO terminalIO,
                                    CCSessionID sessionID ) throws SSHCommandException, CommandException
    {
        GetApplianceWithAccessCommand cmd = new GetApplianceWithAccessCommand( appliancePK );
        CommandResult result = executeCommand( cmd, terminalIO, sessionID );

        if( result instanceof GetApplianceWithAccessCommandResult )
        {
            return ((GetApplianceWithAccessCommandResult)result).getAppliance();
        }
        
        String msg = CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.SshCommandExecutor.ERR_CAN_NOT_FIND_DEVICE");
        
        if( result instanceof ErrorCommandResult )
        {
            msg = msg + ": " + ((ErrorCommandResult)result).getMessage();
        }
        
        throw new SSHCommandException( msg );
    }
}
