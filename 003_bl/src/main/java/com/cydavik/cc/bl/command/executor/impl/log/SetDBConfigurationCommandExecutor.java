/*
 * Command executor that applies a new database log appender configuration. It casts the command to
 * SetDBConfigurationCommand and hands its DB configuration to the shared LoggerConfigurator, then
 * returns success.
 */
package com.cydavik.cc.bl.command.executor.impl.log;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.log.SetDBConfigurationCommand;
import com.cydavik.cc.bl.logger.LoggerConfigurator;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 * SetDBConfigurationCommandExecutor implementation
 */
public class SetDBConfigurationCommandExecutor extends AbstractCommandExecutor{

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		// Nothing is checked here; the value reaches the configurator exactly as the command holds
		// it.
		SetDBConfigurationCommand cmd = (SetDBConfigurationCommand) command;
		LoggerConfigurator logConfigurator = BeanHelper.getLoggerConfigurator();
		logConfigurator.setDBConfiguration(cmd.getDBConfiguration());
		return new SuccessCommandResult();
	}
}
