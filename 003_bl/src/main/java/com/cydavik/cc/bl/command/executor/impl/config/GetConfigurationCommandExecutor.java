/*
 * Reads configuration values for a GetConfigurationCommand and returns them as a key-to-value map
 * in a GetConfigurationCommandResult. A null key collection on the command selects every property
 * through ConfigManager.getAllProperties. Otherwise each listed key is looked up with its own
 * getProperty call and stored under that key.
 */
package com.cydavik.cc.bl.command.executor.impl.config;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.GetConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.config.result.GetConfigurationCommandResult;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GetConfigurationCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {

		GetConfigurationCommand cmd = (GetConfigurationCommand) command;

		ConfigManager configManager = BeanHelper.getConfigManager();
		
        // Null and empty differ here: null selects all properties, while an empty collection skips
        // the loop and yields an empty map.
        Collection keys = cmd.getKeys();
        Object key = null;
        String value = null;
        Iterator keysIterator = null;
        Map configurationParameters = new HashMap();

        configurationParameters.clear(); // empty the map

        // check if we have a specific list of keys
		if (keys == null) {

            // no list of keys provided, get them all
            configurationParameters = configManager.getAllProperties();
        }
        else{
        	
            // get a list of all the keys and their corresponding values 
            keysIterator = keys.iterator();
            
            while( keysIterator.hasNext() ){
                
                // Each key must be a String or the cast throws ClassCastException; a key listed
                // twice just writes the same entry again.
                key = keysIterator.next();
                value = configManager.getProperty( (String) key );
                configurationParameters.put( key, value );
            }
            
        }

		return new GetConfigurationCommandResult(configurationParameters);
	}

}
