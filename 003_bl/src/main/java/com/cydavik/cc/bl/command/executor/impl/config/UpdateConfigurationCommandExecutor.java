/*
 * Writes each key/value pair from an UpdateConfigurationCommand into the ConfigManager with one
 * setProperty call per entry. An audit-trail entry is recorded when the PORT_CONNECTION key is set
 * to one of three known modes. Failures are translated: a message containing the
 * database-modification veto text becomes a CommandException carrying that text, and anything else
 * becomes a generic unable-to-update exception. Entries written before a failure are not reverted
 * in this method.
 */
package com.cydavik.cc.bl.command.executor.impl.config;

import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.UpdateConfigurationCommand;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class UpdateConfigurationCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {

		
		UpdateConfigurationCommand cmd = (UpdateConfigurationCommand) command;
        ConfigManager configManager = BeanHelper.getConfigManager();

        try{
        	
        	// The parameters must be a HashMap; a failed cast, or a null map, is reported as the
        	// generic update failure. Key iteration order is unspecified.
        	Map parameters = (HashMap)cmd.getParameters();
        	Set keys = parameters.keySet();
        	Iterator keysIterator = keys.iterator();
        	String value = null;
        	Object key = null;
        	
        	while( keysIterator.hasNext() ){
        		key = keysIterator.next();
        		value = (String)parameters.get( key );
        		// Values must be Strings, because the cast above throws for anything else and that
        		// is reported as the generic failure.
        		configManager.setProperty( (String)key, value );
        		//audit trail
        		if ( "PORT_CONNECTION".equals( key ) ){
            		// Audit entries are written only after setProperty succeeds. A PORT_CONNECTION
            		// value other than DIRECT, PROXY or BOTH is stored with no audit entry, and
            		// BOTH is logged as the mixed mode.
            		if ( "PORT_CONNECTION_DIRECT".equals( value) )//update in to Direct
            			auditTrailLogger.info( MessageCode.CONNECTION_MODE_UPDATED_DIRECT, null );
            		else if( "PORT_CONNECTION_PROXY".equals( value ) )
            			auditTrailLogger.info( MessageCode.CONNECTION_MODE_UPDATED_PROXY, null );
            		else if( "PORT_CONNECTION_BOTH".equals( value ) )
            			auditTrailLogger.info( MessageCode.CONNECTION_MODE_UPDATED_MIXED, null );
            	}
        	}

        }
        catch( Exception e ){
        	// The veto check is a substring match on the exception message, and a null message
        	// always takes the generic branch; only the veto case keeps the original exception as
        	// its cause.
        	if ( e.getMessage() != null && e.getMessage().indexOf( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.builder.QueryBuilder.EXCEPTION_VETO_ON_DATABASE_MODIFICATION")) > -1 ){
            	throw new CommandException( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.builder.QueryBuilder.EXCEPTION_VETO_ON_DATABASE_MODIFICATION"), e );
            }
            else
            	throw new Exception( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.config.UpdateConfigurationCommandExecutor.EXCEPTION_UNABLE_TO_UPDATE_CONFIGURATION"));
        }
   
        return new SuccessCommandResult();
	}

}
