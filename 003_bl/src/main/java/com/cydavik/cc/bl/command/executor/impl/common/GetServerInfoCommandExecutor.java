package com.cydavik.cc.bl.command.executor.impl.common;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.GetServerInfoCommandResult;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.configuration.exceptions.ConfigurationPropertyNotFoundException;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.TimeZone;

import org.apache.log4j.Level;

/**
 * Returns main server information.
 */
public class GetServerInfoCommandExecutor extends AbstractCommandExecutor {

	/*
	 * (non-Javadoc)
	 * @see com.cydavik.cc.bl.command.executor.AbstractCommandExecutor#executeImpl(com.cydavik.cc.bl.command.objects.Command)
	 */
	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		
		ConfigManager config = BeanHelper.getConfigManager();

		String serverClusterID = null;
		String serverType = null;
		String serverModel = null;
		String serverVersion = null;
		String serverName = null;
		String macAddress = null;
		
		try {
			// Each property is read in its own try block so that one missing key leaves only that
			// field null and the others are still filled.
			serverClusterID = config.getProperty("CC_CLUSTER_ID");
		} catch(ConfigurationPropertyNotFoundException e) {
			//this is not a problem, will return null to the client
		}
		
		try {
			serverType = config.getProperty("CC_TYPE");
		} catch(ConfigurationPropertyNotFoundException e) {
			//this is not a problem, will return null to the client
		}
		
		try {
			serverModel = config.getProperty("CC_MODEL");
		} catch(ConfigurationPropertyNotFoundException e) {
			//this is not a problem, will return null to the client
		}
		
		try {
			serverVersion = config.getProperty("CC_VERSION");
		} catch(ConfigurationPropertyNotFoundException e) {
			//this is not a problem, will return null to the client
		}
		
		try {
			serverName = config.getProperty("CC_NAME");
		} catch(ConfigurationPropertyNotFoundException e) {
			//this is not a problem, will return null to the client
		}
		
		try {
			final String script = "/sg/jboss/ccscripts/getMACAddress.sh";
			String[] commands = {script};
			// Runs the script directly, without a shell; the MAC address is set only when the
			// script exits with code 0.
			Process child = Runtime.getRuntime().exec(commands);
			// Waits for the script to finish before its exit value is checked; a script that never
			// exits blocks this command.
			child.waitFor();
			if (child.exitValue() == 0) {
				//read output from script
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(child.getInputStream()));
				// Only the first output line is taken; empty output leaves the MAC address null.
				macAddress = bufferedReader.readLine();
			}
		} catch (Exception e) {
			
			// Script failures are logged at debug level only and never fail the command; the MAC
			// address stays null.
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages.
						getString("com.cydavik.cc.bl.command.executor.impl.common.GetServerInfoCommandExecutor.LOG_EXECUTE_IMPL_EXCEPTION"), 
						e);
			}
		}
		
		
		Calendar cal = Calendar.getInstance();
		
		int year    = cal.get(Calendar.YEAR);
		// Calendar months are zero based, so March is sent as 2; the values are in the JVM default
		// zone, whose ID is sent too.
		int month   = cal.get(Calendar.MONTH);
		int day     = cal.get(Calendar.DAY_OF_MONTH);
		int hour    = cal.get(Calendar.HOUR_OF_DAY);
		int minutes = cal.get(Calendar.MINUTE);
		int seconds = cal.get(Calendar.SECOND);
		
		return new GetServerInfoCommandResult(
				TimeZone.getDefault().getID(), 
				year, 
				month, 
				day, 
				hour, 
				minutes, 
				seconds,
				serverClusterID,
				serverType,
				serverModel,
				serverVersion,
				serverName,
				macAddress
		);
	}

}
