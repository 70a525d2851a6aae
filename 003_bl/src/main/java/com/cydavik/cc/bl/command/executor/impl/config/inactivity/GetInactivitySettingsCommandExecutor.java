/*
 * Reads the stored session inactivity timeout from the configuration manager, parses it as an
 * Integer, wraps it in an InactivityTimer and returns it in a GetInactivitySettingsCommandResult.
 */
package com.cydavik.cc.bl.command.executor.impl.config.inactivity;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.inactivity.result.GetInactivitySettingsCommandResult;
import com.cydavik.cc.bl.configuration.ConfigManagerLocal;
import com.cydavik.cc.bl.objects.dto.configuration.InactivityTimer;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import org.apache.log4j.Level;

public class GetInactivitySettingsCommandExecutor extends
		AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		if (logger.isEnabledFor(Level.DEBUG)) {
			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.config.inactivity.GetInactivitySettingsCommandExecutor.LOG_EXECUTE_IMPL_BEGIN"));
		}

		ConfigManagerLocal configManager = BeanHelper.getConfigManagerHome()
				.create();

		// The key is the one ChangeInactivitySettingsCommandExecutor writes. If the property is
		// missing or not numeric, new Integer throws NumberFormatException, which leaves
		// executeImpl through its throws Exception clause instead of becoming an error result.
		Integer sessionTimeout = new Integer(configManager
				.getProperty("inactivity.session.timeout"));
		InactivityTimer timer = new InactivityTimer(sessionTimeout);

		if (logger.isEnabledFor(Level.DEBUG)) {
			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.config.inactivity.GetInactivitySettingsCommandExecutor.LOG_EXECUTE_IMPL_END"));
		}

		return new GetInactivitySettingsCommandResult(timer);
	}

}
