/*
 * Collects a fixed set of strong-password properties from the ConfigManager and returns them as a
 * key-to-value map in a GetConfigurationCommandResult. This is the same result type the general
 * configuration query uses. The command argument is not read. The key list is built here, each key
 * is looked up on its own, and each value is stored under its property name.
 */
package com.cydavik.cc.bl.command.executor.impl.config;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.result.GetConfigurationCommandResult;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GetAllStrongPasswordSettingsCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		
		//get all the strong password settings
		ConfigManager configManager = BeanHelper.getConfigManager();
		
		// Eight property names are read: the check setting, max length, history depth, expiration
		// frequency and four must-contain character rules.
		Collection keys = new ArrayList();
		
        keys.add( "STRONG_PASSWORD_CHECK" );
        
        keys.add( "STRONG_PASSWORD_MAX_LENGTH" );
        keys.add( "STRONG_PASSWORD_HISTORY_DEPTH" );
        keys.add( "STRONG_PASSWORD_EXPIRATION_FREQUENCY" );
        
        keys.add( "STRONG_PASSWORD_MUST_CONTAIN_LOWER_CASE_LETTER" );
        keys.add( "STRONG_PASSWORD_MUST_CONTAIN_UPPER_CASE_LETTER" );
        keys.add( "STRONG_PASSWORD_MUST_CONTAIN_NUMBER" );
        keys.add( "STRONG_PASSWORD_MUST_CONTAIN_SPECIAL_CHAR" );
		
        
        Map configurationParameters = new HashMap();

        configurationParameters.clear(); // empty the map
       
        // get a list of all the keys and their corresponding values 
        Iterator keysIterator = keys.iterator();
        Object key = null;
        String value = null;
        
        // Each value comes from its own getProperty call; if any lookup throws, the exception
        // leaves executeImpl and no partial map is returned.
        while( keysIterator.hasNext() ){
            
            key = keysIterator.next();
            value = configManager.getProperty( (String) key );
            // Because a HashMap is used, the result does not keep the order in which the keys were
            // added.
            configurationParameters.put( key, value );
        }
        
        return new GetConfigurationCommandResult( configurationParameters );
	}

}
