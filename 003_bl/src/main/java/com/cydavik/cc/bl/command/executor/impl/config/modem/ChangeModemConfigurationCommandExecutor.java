/*
 * Applies a modem configuration by writing the server and client IP properties through the
 * configuration bean, then runs the inherited shell-command step. The client phone is written, and
 * pushed to all user phones, only when it differs from the stored value. A failure in the shell
 * step is logged at debug level and swallowed. So once the properties are written, the method
 * records an audit entry and returns a success result.
 */
package com.cydavik.cc.bl.command.executor.impl.config.modem;

import com.cydavik.cc.bl.command.executor.impl.system.ShellCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.modem.ChangeModemConfigurationCommand;
import com.cydavik.cc.bl.configuration.ConfigManagerLocal;
import com.cydavik.cc.bl.objects.dto.configuration.ModemConfiguration;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import org.apache.log4j.Level;

/**
 * modem.server.ip=<br>
 * modem.client.ip=<br>
 * modem.client.phone=<br>
 */
public class ChangeModemConfigurationCommandExecutor extends
		ShellCommandExecutor {
	public ChangeModemConfigurationCommandExecutor() {
		super();
	}

	public CommandResult executeImpl(Command command) throws Exception {
		if (logger
				.isEnabledFor(Level.DEBUG)) {
			logger
					.debug(CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.command.executor.impl.config.modem.ChangeModemConfigurationCommandExecutor.LOG_EXECUTE_IMPL_BEGIN"));
		}

		// The cast requires a ChangeModemConfigurationCommand; any other command type fails here,
		// before any property is written.
		ChangeModemConfigurationCommand cmd = (ChangeModemConfigurationCommand) command;
		ConfigManagerLocal configManager = BeanHelper.getConfigManagerHome()
				.create();

		ModemConfiguration configuration = cmd.getModemConfiguration();

		// retrieve the old modem client phone value
		String oldPhone = "";

		// A failed lookup leaves oldPhone as the empty string, so any non-blank new phone then
		// counts as changed and triggers the user-phone update.
		try {
			oldPhone = configManager
					.getProperty("modem.client.phone");
		} catch (Exception e) {
		}

		// set the new modem values
		configManager
				.setProperty(
						"modem.server.ip",
						configuration.getServerIP());
		configManager
				.setProperty(
						"modem.client.ip",
						configuration.getClientIP());

		// if the client phone is new, we need to update all user phones
		if (!oldPhone.trim().equalsIgnoreCase(
				configuration.getClientPhone().trim())) {

			// Reached only when the phones differ after trimming and ignoring case; stored " ABC"
			// and new "abc" count as equal, so neither the property nor the user phones are
			// rewritten.
			configManager
					.setProperty(
							"modem.client.phone",
							configuration.getClientPhone());
			// Runs after the property write, so the stored phone and the user phones end up
			// holding the same value.
			configManager.updateAllUserPhones( configuration.getClientPhone() );
		}

		if (logger
				.isEnabledFor(Level.DEBUG)) {
			logger
					.debug(CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.command.executor.impl.config.modem.ChangeModemConfigurationCommandExecutor.LOG_EXECUTE_IMPL_ALL_CONFIGURATION_PARAMETERS_SET"));
		}

		try {
			if (logger
					.isEnabledFor(Level.DEBUG)) {
				logger
						.debug(CommandCenterCoreMessages
								.getString("com.cydavik.cc.bl.command.executor.impl.config.modem.ChangeModemConfigurationCommandExecutor.LOG_EXECUTE_IMPL_INVOKE_SCRIPT"));
			}

			// The shell step runs only after all properties are saved, and it receives the same
			// command object.
			super.executeImpl(cmd);
		} catch (Exception e) {
			// The exception is not rethrown, so a failed shell step still leads to the audit entry
			// and a success result.
			if (logger
					.isEnabledFor(Level.DEBUG)) {
				logger
						.debug(
								CommandCenterCoreMessages
										.getString("com.cydavik.cc.bl.command.executor.impl.config.modem.ChangeModemConfigurationCommandExecutor.LOG_EXECUTE_IMPL_EXCEPTION"),
								e);
			}
		}

		if (logger
				.isEnabledFor(Level.DEBUG)) {
			logger
					.debug(CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.command.executor.impl.config.modem.ChangeModemConfigurationCommandExecutor.LOG_EXECUTE_IMPL_END"));
		}
		
                // This audit entry is written whether or not the shell step succeeded.
                auditTrailLogger.info(MessageCode.MODEM_CONFIGURATION_UPDATED, null);                

		return new SuccessCommandResult();
	}
}
