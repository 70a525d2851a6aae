/*
 * Client-side gateway for NOC configurations and third-party web services clients. Each public
 * method writes a debug line, builds one command object from its arguments and runs it through the
 * shared Access.invokeCommand. It then unwraps the result only if it has the expected result type.
 * The constructor fills a map from public method names to command class names, which
 * hasPermissionOverMethod uses to ask Access whether the user may run that command. Of the
 * methods, only getAllWebServicesClients checks that permission before invoking; the others send
 * their command directly.
 */
package com.cydavik.cc.ui.connection;

import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.noc.CancelNOCConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.noc.DeleteNOCConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.noc.GetAllNOCConfigurationsCommand;
import com.cydavik.cc.bl.command.objects.impl.noc.GetNOCConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.noc.InsertNOCConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.noc.SignOnToNOCCommand;
import com.cydavik.cc.bl.command.objects.impl.noc.StartNOCConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.noc.UpdateNOCConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.noc.result.GetAllNOCConfigurationsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.noc.result.GetNOCConfigurationCommandResult;
import com.cydavik.cc.bl.command.objects.impl.noc.result.SignOnToNOCCommandResult;
import com.cydavik.cc.bl.command.objects.impl.noc.result.StartNOCConfigurationCommandResult;
import com.cydavik.cc.bl.command.objects.impl.ws.AddWebServicesClientCommand;
import com.cydavik.cc.bl.command.objects.impl.ws.DeleteWebServicesClientCommand;
import com.cydavik.cc.bl.command.objects.impl.ws.GenerateWSClientSelfSignedCertificateCommand;
import com.cydavik.cc.bl.command.objects.impl.ws.GetCertificateByWsClientCommand;
import com.cydavik.cc.bl.command.objects.impl.ws.GetWebServicesClientsCommand;
import com.cydavik.cc.bl.command.objects.impl.ws.UpdateWebServicesClientCommand;
import com.cydavik.cc.bl.command.objects.impl.ws.result.GenerateWSClientSelfSignedCertificateCommandResult;
import com.cydavik.cc.bl.command.objects.impl.ws.result.GetCertificateByWsClientCommandResult;
import com.cydavik.cc.bl.command.objects.impl.ws.result.GetWebServicesClientsCommandResult;
import com.cydavik.cc.bl.objects.dto.noc.NOCDataForUpdate;
import com.cydavik.cc.bl.objects.dto.ws.WSKeystore;
import com.cydavik.cc.bl.objects.persistable.noc.NOCConfiguration;
import com.cydavik.cc.bl.objects.persistable.noc.pk.NOCConfigurationPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.objects.persistable.ws.ThirdPartyWSClientConfiguration;
import com.cydavik.cc.bl.objects.persistable.ws.WSClientCertificate;
import com.cydavik.cc.bl.objects.persistable.ws.pk.ThirdPartyWSClientConfigurationPK;

import java.net.UnknownHostException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class NOCAccess implements SecurityAccess {

	/**
	 * Prefixes make each map value the fully qualified class name of a command, which is the form
	 * passed to access.hasPermission.
	 */
	private static final String PREFIX_NOC = "com.cydavik.cc.bl.command.objects.impl.noc.",
	                            PREFIX_WS  = "com.cydavik.cc.bl.command.objects.impl.ws.";


	private Access access;
	/**
	 * Keys are public method names and values are command class names; a name missing from the
	 * map, such as insertNOCConfiguration, makes hasPermissionOverMethod return false.
	 */
	private Map methodToCommand;



	public NOCAccess(Access access) {
		this.access = access;

		methodToCommand = new HashMap();
		methodToCommand.put("getNOCConfiguration", PREFIX_NOC + "GetNOCConfigurationCommand");
		methodToCommand.put("getAllNOCConfigurations", PREFIX_NOC + "GetAllNOCConfigurationsCommand");

		methodToCommand.put("updateNOCConfiguration", PREFIX_NOC + "UpdateNOCConfigurationCommand");
		methodToCommand.put("deleteNOCConfiguration", PREFIX_NOC + "DeleteNOCConfigurationCommand");
		methodToCommand.put("cancelNOCConfiguration", PREFIX_NOC + "CancelNOCConfigurationCommand");

		methodToCommand.put("signOnToNOC", PREFIX_NOC + "SignOnToNOCCommand");
		methodToCommand.put("startNOCConfiguration", PREFIX_NOC + "StartNOCConfigurationCommand");
		
		methodToCommand.put("generateWSClientSelfSignedCertificate", PREFIX_WS + "GenerateWSClientSelfSignedCertificateCommand");
		methodToCommand.put("addWebServicesClient", PREFIX_WS + "AddWebServicesClientCommand");
		methodToCommand.put("updateWebServicesClient", PREFIX_WS + "UpdateWebServicesClientCommand");
		methodToCommand.put("deleteWebServicesClient", PREFIX_WS + "DeleteWebServicesClientCommand");
		// The key and the command name differ here, so a lookup must use getAllWebServicesClients,
		// the method name, and not the command's name.
		methodToCommand.put("getAllWebServicesClients", PREFIX_WS + "GetWebServicesClientsCommand");
		methodToCommand.put("getCertificateByWsClient", PREFIX_WS + "GetCertificateByWsClientCommand");
	}





	/**
	 * @param configuration
	 */
	public StartNOCConfigurationCommandResult startNOCConfiguration(final NOCConfiguration configuration) throws UnknownHostException {
		access.debug.printDebug("[CCNOCAccess][StartNOCConfiguration]");

		final StartNOCConfigurationCommand cmd = new StartNOCConfigurationCommand(configuration);
		// Any result of another type, such as a failure result, falls through to the null return,
		// so callers must check for null.
		final CommandResult cmdResult = access.invokeCommand(cmd);
		if (cmdResult instanceof StartNOCConfigurationCommandResult) {
			return (StartNOCConfigurationCommandResult) cmdResult;
		}

		return null;
	}


	/**
	 * @param configurationPK
	 * @param username
	 * @return the NOC URL, or null
	 */
	public String signOnToNOC( final NOCConfigurationPK configurationPK, String username ) {
		access.debug.printDebug("[CCNOCAccess][SignOnToNOC]");

		final SignOnToNOCCommand cmd = new SignOnToNOCCommand(configurationPK,username);
		final CommandResult cmdResult = access.invokeCommand(cmd);
		if( cmdResult instanceof SignOnToNOCCommandResult ) {
			final SignOnToNOCCommandResult cr = (SignOnToNOCCommandResult)cmdResult;
			// Only the URL is taken from the result; a result of any other type yields null, as
			// the existing comment states.
			return cr.getNocURL();
		}

		return null;
	}
	
	/**
	 * @param configuration
	 */
	public void cancelNOCConfiguration(final NOCConfiguration configuration) throws Exception {
		access.debug.printDebug("[CCNOCAccess][CancelNOCConfiguration]");

		final CancelNOCConfigurationCommand cmd = new CancelNOCConfigurationCommand(configuration);
		// The command result is discarded, so the caller learns nothing about success from this
		// method.
		access.invokeCommand(cmd);
	}

	/**
	 * Deletes the NOC with configurationPK
	 * 
	 * @param configurationPK
	 */
	public void deleteNOCConfiguration(NOCConfigurationPK configurationPK) throws Exception {
		access.debug.printDebug("[CCNOCAccess][DeleteNOCConfiguration]");
		
        DeleteNOCConfigurationCommand cmd = new DeleteNOCConfigurationCommand(configurationPK);
	    // The result is ignored; completion of this call does not show that the delete succeeded.
	    access.invokeCommand(cmd);
    }

	/**
	 * Overwrite the NOC with new content
	 * 
	 * @param configuration
	 * @param dataForUpdate
	 */
	public void updateNOCConfiguration(NOCConfiguration configuration, NOCDataForUpdate dataForUpdate) throws Exception {
		access.debug.printDebug("[CCNOCAccess][UpdateNOCConfiguration]");
		
		UpdateNOCConfigurationCommand cmd = new UpdateNOCConfigurationCommand(configuration, dataForUpdate);
        // The configuration and the update data go together in one command, and the result is
        // ignored.
        access.invokeCommand(cmd);
    }

	/**
	 * Retrieves all NOCs.
	 * 
	 * @return Collection
	 */
	public Collection getAllNOCConfigurations() throws Exception {
		access.debug.printDebug("[CCNOCAccess][GetAllNOCConfigurations]");

		GetAllNOCConfigurationsCommand cmd = new GetAllNOCConfigurationsCommand();
		CommandResult cmdResult = access.invokeCommand(cmd);
		// Null means the command returned something other than the collection result; an empty
		// collection comes through as it is.
		if (cmdResult instanceof GetAllNOCConfigurationsCommandResult) {
			GetAllNOCConfigurationsCommandResult cr = (GetAllNOCConfigurationsCommandResult) cmdResult;
			return cr.getCollection();
		}

		return null;
	}
	
	/**
	 * Retrieves a NOC.
	 * 
	 * @param configurationPK
	 */
	public NOCConfiguration getNOCConfiguration(NOCConfigurationPK configurationPK) throws Exception {
		access.debug.printDebug("[CCNOCAccess][GetNOCConfiguration]");
	
		GetNOCConfigurationCommand cmd = new GetNOCConfigurationCommand(configurationPK);
		CommandResult cmdResult = access.invokeCommand(cmd);
		// Null covers both a result of another type and any null configuration carried inside the
		// result.
		if (cmdResult instanceof GetNOCConfigurationCommandResult) {
			GetNOCConfigurationCommandResult cr = (GetNOCConfigurationCommandResult) cmdResult;
			return cr.getConfiguration();
		}

		return null;
	}

	/**
	 * Inserts a NOC
	 * 
	 * @param configuration
	 */
	public void insertNOCConfiguration(NOCConfiguration configuration) {
		access.debug.printDebug("[CCNOCAccess][InsertNOCConfiguration]");
	
		InsertNOCConfigurationCommand cmd = new InsertNOCConfigurationCommand(configuration);
		// The result is ignored, and this method has no entry in the permission map.
		access.invokeCommand(cmd);
	}
	
	
	public WSKeystore generateWSClientSelfSignedCertificate(WSClientCertificate wsClientCertificate) {
		access.debug.printDebug("[SecurityConfigurationAccess][generateWSClientSelfSignedCertificate]: ");
		
		GenerateWSClientSelfSignedCertificateCommand cmd = new GenerateWSClientSelfSignedCertificateCommand(wsClientCertificate);
		CommandResult cmdRes = access.invokeCommand(cmd);
		// The keystore is unwrapped only from the matching result type; anything else yields null.
		if (cmdRes instanceof GenerateWSClientSelfSignedCertificateCommandResult) {
			return ((GenerateWSClientSelfSignedCertificateCommandResult)cmdRes).getWSKeystore();
		} else {
			return null;
		}
	}
	
	/**
	 * The form the SAML options call: forSaml marks a certificate made for SAML signing. The
	 * server makes the same keystore either way (the SAML panel reads only its certificate and
	 * key), so the flag goes no further than the debug log.
	 */
	public WSKeystore generateWSClientSelfSignedCertificate(WSClientCertificate wsClientCertificate, boolean forSaml) {
		access.debug.printDebug("[NOCAccess][generateWSClientSelfSignedCertificate][forSaml]: " + forSaml);
		// Delegates with the same certificate, so both overloads send an identical command.
		return generateWSClientSelfSignedCertificate(wsClientCertificate);
	}
	
	/**
	 * Inserts a 3rd party Web Services Client
	 * 
	 */
	public boolean addWebServicesClient(ThirdPartyWSClientConfiguration thirdPartyWSClientConfiguration, WSClientCertificate wsClientCertificate) {
		access.debug.printDebug("[CCNOCAccess][addWebServicesClient]");
	
		AddWebServicesClientCommand cmd = new AddWebServicesClientCommand(thirdPartyWSClientConfiguration, wsClientCertificate);
		CommandResult cmdResult = access.invokeCommand(cmd);
		// True only when the command returns a SuccessCommandResult; any other result type gives
		// false.
		return (cmdResult instanceof SuccessCommandResult);		
	}
	
	/**
	 * Updates a 3rd party Web Services Client
	 * 
	 */
	public boolean updateWebServicesClient(ThirdPartyWSClientConfiguration thirdPartyWSClientConfiguration, WSClientCertificate wsClientCertificate) {
		access.debug.printDebug("[CCNOCAccess][updateWebServicesClient]");
	
		UpdateWebServicesClientCommand cmd = new UpdateWebServicesClientCommand(thirdPartyWSClientConfiguration, wsClientCertificate);
		CommandResult cmdResult = access.invokeCommand(cmd);
		// Same rule as add: true only on a SuccessCommandResult.
		return (cmdResult instanceof SuccessCommandResult);
	}
	
	/**
	 * Delete a 3rd party Web Services Client
	 * 
	 */
	public boolean deleteWebServicesClient(ThirdPartyWSClientConfigurationPK thirdPartyWSClientConfigurationPK, String ipAddress) {
		access.debug.printDebug("[CCNOCAccess][deleteWebServicesClient]");
	
		// The client key and the IP address go together in one command; the return is true only on
		// a SuccessCommandResult.
		DeleteWebServicesClientCommand cmd = new DeleteWebServicesClientCommand(thirdPartyWSClientConfigurationPK, ipAddress);
		CommandResult cmdResult = access.invokeCommand(cmd);
		return (cmdResult instanceof SuccessCommandResult);
	}
	
	/**
	 * Returns all 3rd party Web Services Clients, or null without permission
	 * 
	 */
	public Collection getAllWebServicesClients() {
		access.debug.printDebug("[CCNOCAccess][getAllWebServicesClients]");
		
		// Permission is looked up under this method name, which the map ties to
		// GetWebServicesClientsCommand.
		if(hasPermissionOverMethod("getAllWebServicesClients")) {
			// The command is scoped by a UserPK built from the login name of the current session.
			UserPK userPk = new UserPK(access.getLoginID().getUsername());
			GetWebServicesClientsCommand cmd = new GetWebServicesClientsCommand(userPk);
			CommandResult cmdResult = access.invokeCommand(cmd);
			if (cmdResult instanceof GetWebServicesClientsCommandResult) {
				return ((GetWebServicesClientsCommandResult) cmdResult).getWsClientConfigurations();
			}
		}
		// Reached both when permission is denied and when the result has another type, so null
		// does not tell the caller which case happened.
		return null;
	}
	
	/**
	 * Returns {@link WSClientCertificate}  for 3rd party Web Services Client
	 * 
	 */
	public WSClientCertificate getCertificateByWsClient(ThirdPartyWSClientConfigurationPK clientPK) {
		access.debug.printDebug("[CCNOCAccess][getCertificateByWsClient]");
		
		GetCertificateByWsClientCommand cmd = new GetCertificateByWsClientCommand(clientPK);
		CommandResult cmdResult = access.invokeCommand(cmd);
		if (cmdResult instanceof GetCertificateByWsClientCommandResult) {
			// The certificate is unwrapped only from the matching result type; anything else
			// yields null.
			return ((GetCertificateByWsClientCommandResult) cmdResult).getCertificate();
		}
		return null;
	}


	@Override
	public boolean hasPermissionOverMethod(String method) {
		// The raw Map needs a cast; an unknown method name returns false without consulting
		// access.
		String className = (String)this.methodToCommand.get(method);
		if (className == null)
			return false;

		// The decision rests on the fully qualified command class name, not on the method name.
		return access.hasPermission( className );
	}
}
