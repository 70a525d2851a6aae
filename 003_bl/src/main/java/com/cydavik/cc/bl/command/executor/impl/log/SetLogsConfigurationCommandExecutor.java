/*
 * Command executor that validates and then applies a new logging configuration. Each of the two
 * syslog targets is checked in turn: unless its threshold contains "off", its host must be
 * non-blank and resolvable, or a localized CommandException stops the command before anything is
 * changed. Only after both targets pass are the syslog settings and the log4j threshold pushed to
 * the shared LoggerConfigurator. The configurator is then reconfigured, and the update is recorded
 * in the audit trail.
 */
package com.cydavik.cc.bl.command.executor.impl.log;

import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.log.SetLogsConfigurationCommand;
import com.cydavik.cc.bl.logger.LoggerConfigurator;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.net.InetAddress;

/**
 * SetLogsConfigurationCommandExecutor implementation
 */

public class SetLogsConfigurationCommandExecutor extends AbstractCommandExecutor {

	
	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		SetLogsConfigurationCommand cmd = (SetLogsConfigurationCommand) command;
		String logLevel = cmd.getLogsConfiguration().getSyslogConfiguration().getSyslog1().getThreshold();
		String hostAddress = cmd.getLogsConfiguration().getSyslogConfiguration().getSyslog1().getSyslogHost();
		// This is a case-insensitive substring test, so "OFF" or any value containing "off" skips
		// validation for this target, while a threshold such as "INFO" requires a host.
		if(logLevel.toLowerCase().indexOf("off") < 0){
			if(checkEmptyString(hostAddress))
				throw new CommandException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.log.SetLogsConfigurationCommandExecutor.NON_CORRECT_LOGS_CONFIGURATION"));
			else{
				try{
					// Resolution serves only as a check and its result is discarded; any failure,
					// such as an unknown host, becomes an UNKNOWN_SYSLOG error that names the
					// host.
					InetAddress.getByName(hostAddress);
				}catch(Exception err){
					throw new CommandException(CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.command.executor.impl.log.SetLogsConfigurationCommandExecutor.UNKNOWN_SYSLOG", 
						new String[] {hostAddress}));
				}
			}
		}		
		// The second target gets the same rules; an error here still leaves the configurator
		// untouched, because nothing is applied until both checks pass.
		logLevel = cmd.getLogsConfiguration().getSyslogConfiguration().getSyslog2().getThreshold();
		hostAddress = cmd.getLogsConfiguration().getSyslogConfiguration().getSyslog2().getSyslogHost();
		if(logLevel.toLowerCase().indexOf("off") < 0){
			if(checkEmptyString(hostAddress))
				throw new CommandException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.log.SetLogsConfigurationCommandExecutor.NON_CORRECT_LOGS_CONFIGURATION"));
			else{
				try{
					InetAddress.getByName(hostAddress);
				}catch(Exception err){
					throw new CommandException(CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.command.executor.impl.log.SetLogsConfigurationCommandExecutor.UNKNOWN_SYSLOG", 
						new String[] {hostAddress}));
				}
			}
		}
		
		LoggerConfigurator logConfigurator = BeanHelper.getLoggerConfigurator();
		logConfigurator.setSysLogConfiguration(cmd.getLogsConfiguration().getSyslogConfiguration());
		logConfigurator.setLog4jConfigurationThreshold(cmd.getLogsConfiguration().getCCLoggingLevel());
		
		// configure runs after both setters, so it sees the new syslog and threshold values; the
		// audit entry is written only if configure returns without throwing.
		logConfigurator.configure();
		this.auditTrailLogger.info(MessageCode.LOG_CONFIGURATION_UPDATED, null);
		 
		return new SuccessCommandResult();
	}
	
	/**
	 * Null, empty and whitespace-only strings all count as empty; for example, "  " trims to
	 * length 0, so the method returns true.
	 */
	private boolean checkEmptyString(String str){
		if(str == null || str.length() == 0 || str.trim().length() == 0)
			return true;
		return false;
	}
}
