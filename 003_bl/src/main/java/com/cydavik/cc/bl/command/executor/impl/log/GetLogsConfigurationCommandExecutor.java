/*
 * Command executor that reports the current logging setup. It builds a fresh LogsConfiguration
 * from two reads of the shared LoggerConfigurator: the syslog appender settings and the log4j
 * threshold, which is exposed as the CC logging level. The command argument is never read.
 */
package com.cydavik.cc.bl.command.executor.impl.log;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.log.result.GetLogsConfigurationCommandResult;
import com.cydavik.cc.bl.logger.LoggerConfigurator;
import com.cydavik.cc.bl.objects.dto.logger.LogsConfiguration;
import com.cydavik.cc.bl.objects.dto.logger.SysLogAppenderConfiguration;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 * GetLogsConfigurationCommandExecutor implementation
 */
public class GetLogsConfigurationCommandExecutor extends AbstractCommandExecutor {

	public GetLogsConfigurationCommandExecutor() {
	}

	@Override
	public CommandResult executeImpl(Command command)
	
			throws Exception {
		LoggerConfigurator logConfigurator = BeanHelper.getLoggerConfigurator();
		SysLogAppenderConfiguration syslogConfiguration = logConfigurator.getSysLogConfiguration();
		LogsConfiguration logsConfiguration = new LogsConfiguration();
		logsConfiguration.setSyslogConfiguration(syslogConfiguration);
		// The threshold string is copied over unchanged, so callers see exactly the level name the
		// configurator holds.
		String loggingLevel = logConfigurator.getLog4jConfigurationThreshold();
		logsConfiguration.setCCLoggingLevel(loggingLevel);
		return new GetLogsConfigurationCommandResult(logsConfiguration);
	}
}
