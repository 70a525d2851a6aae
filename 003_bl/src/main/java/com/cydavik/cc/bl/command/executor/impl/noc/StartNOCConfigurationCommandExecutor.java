/*
 * Starts a NOC configuration and returns the passcodes the NOC manager produces, together with an
 * expiration timeout. The configuration's IP address is resolved first, so an unresolvable host
 * fails before the manager is called. The timeout comes from the noc.configuration.timeout
 * property and falls back to 10 when it cannot be read or parsed. That failure is only logged and
 * does not undo the start.
 */
package com.cydavik.cc.bl.command.executor.impl.noc;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.noc.StartNOCConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.noc.result.StartNOCConfigurationCommandResult;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.objects.dto.noc.NOCConfigurationPasscodesObject;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.webservice.client.noc.manager.NOCManager;
import com.cydavik.cc.bl.webservice.client.noc.manager.NOCManagerBean;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Starts a NOC Configuration and returns its passcodes with the expiration timeout
 * 
 */
public class StartNOCConfigurationCommandExecutor extends AbstractCommandExecutor
{
	private static final long serialVersionUID = 4120853148379924100L;
	private static final String NOC_CONFIGURATION_TIMEOUT = "noc.configuration.timeout";
	
    /**
     * Messages from this executor are logged under the NOCManagerBean category.
     */
    protected Logger logger = LoggerFactory
	.getLogger(NOCManagerBean.class);

	@Override
	public CommandResult executeImpl (final Command command) throws Exception {
		
		StartNOCConfigurationCommand cmd = (StartNOCConfigurationCommand) command;
		try 
		{
			// The resolved address is discarded; the call only makes an unknown host fail early.
			// The rethrown exception puts the cause into its message text rather than chaining it.
			InetAddress.getByName(cmd.getConfiguration().getIpAddress());
		}
		catch (UnknownHostException e)
		{
			throw new UnknownHostException("UknownHostException: " + e.getCause());
		}

		NOCManager config  = BeanHelper.getNOCManager();
		ConfigManager configExp = BeanHelper.getConfigManager();
		// This default is kept when the property is missing or not a number; for example, a value
		// of abc makes parseInt throw, and 10 is returned.
		int expirationTimeout = 10;
		
		// The start happens before the timeout is read, so a bad timeout property never prevents
		// the passcodes from being created.
		NOCConfigurationPasscodesObject passcodesObject = config.startNOCConfiguration(cmd.getConfiguration());

		//add properties file value for timeout
		try
		{
			expirationTimeout = Integer.parseInt(configExp.getProperty(NOC_CONFIGURATION_TIMEOUT));
		}
		catch (Exception e)
		{
	    	/*If there is an error retrieving this value, keep the passcode object in database. Write to the error log */
	    	if (this.logger.isEnabledFor(Level.ERROR))
	    		this.logger.error(CommandCenterCoreMessages
	    				.getString("com.cydavik.cc.bl.command.executor.impl.noc.StartNOCConfigurationCommandExecutor.EXCEPTION_EXPIRATION_TIMEOUT_ERROR"),
	    				e);
		}
		return new StartNOCConfigurationCommandResult(passcodesObject, new Integer(expirationTimeout));
		
	}
}
