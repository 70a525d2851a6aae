/*
 * Command executor that answers a request for the database log appender settings. It fetches the
 * shared LoggerConfigurator bean and wraps the configurator's current DB appender configuration in
 * a GetDBConfigurationCommandResult.
 */
package com.cydavik.cc.bl.command.executor.impl.log;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.log.result.GetDBConfigurationCommandResult;
import com.cydavik.cc.bl.logger.LoggerConfigurator;
import com.cydavik.cc.bl.objects.dto.logger.DBAppenderConfiguration;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 * GetDBConfigurationCommandExecutor implementation
 */
public class GetDBConfigurationCommandExecutor extends AbstractCommandExecutor {

	public GetDBConfigurationCommandExecutor() {
	}

	@Override
	public CommandResult executeImpl(Command command)
			throws Exception {
		// The command carries nothing used here, so only the configurator's current state decides
		// the result, and any exception from the lookup propagates to the caller.
		LoggerConfigurator logConfigurator = BeanHelper.getLoggerConfigurator();
		DBAppenderConfiguration configuration = logConfigurator.getDBConfiguration();
		return new GetDBConfigurationCommandResult(configuration);	
	}
}
