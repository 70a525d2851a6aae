/*
 * Reads the three modem properties from the configuration bean and returns them in a
 * ModemConfiguration wrapped in a result object. These are the same keys the change executor
 * writes.
 */
package com.cydavik.cc.bl.command.executor.impl.config.modem;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.modem.result.GetModemConfigurationCommandResult;
import com.cydavik.cc.bl.configuration.ConfigManagerLocal;
import com.cydavik.cc.bl.objects.dto.configuration.ModemConfiguration;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

public class GetModemConfigurationCommandExecutor extends
		AbstractCommandExecutor {
	/**
	 * Constructor.
	 */
	public GetModemConfigurationCommandExecutor() {
		super();
	}

	/**
	 * The command argument is unused. Any exception from creating the bean or reading a property
	 * propagates, unlike the change executor, which tolerates a failed phone lookup.
	 */
	public CommandResult executeImpl(Command command) throws Exception {
		logger
				.debug(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.command.executor.impl.config.modem.GetModemConfigurationCommandExecutor.LOG_EXECUTE_IMPL_BEGIN"));

		ConfigManagerLocal configManager = BeanHelper.getConfigManagerHome()
				.create();

		String serverIP = configManager
				.getProperty("modem.server.ip");
		String clientIP = configManager
				.getProperty("modem.client.ip");
		String clientPhone = configManager
				.getProperty("modem.client.phone");
		// The constructor takes its arguments in the order server IP, client IP, client phone.
		ModemConfiguration modemConfiguration = new ModemConfiguration(
				serverIP, clientIP, clientPhone);
		GetModemConfigurationCommandResult result = new GetModemConfigurationCommandResult(
				modemConfiguration);

		logger
				.debug(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.command.executor.impl.config.modem.GetModemConfigurationCommandExecutor.LOG_EXECUTE_IMPL_END"));

		return result;
	}
}
