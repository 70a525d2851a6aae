/*
 * Command executor that asks the shared LoggerConfigurator bean to purge its log and then reports
 * success. The command's contents are not used, and any exception from the purge propagates
 * instead of producing a result.
 */
package com.cydavik.cc.bl.command.executor.impl.log;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.logger.LoggerConfigurator;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 * PurgeLogCommandExecutor implementation
 */
public class PurgeLogCommandExecutor extends AbstractCommandExecutor {

	public PurgeLogCommandExecutor() {
	}

	@Override
	public CommandResult executeImpl(Command command)
			throws Exception {
		LoggerConfigurator logConfigurator = BeanHelper.getLoggerConfigurator();
		logConfigurator.purgeLog();
		return new SuccessCommandResult();
	}
}
