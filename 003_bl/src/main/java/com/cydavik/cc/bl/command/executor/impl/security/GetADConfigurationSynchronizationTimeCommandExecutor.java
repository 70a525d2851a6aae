/*
 * Reads three settings from the configuration manager and returns them together: the AD
 * configuration synchronization time, the client clock synchronization flag and the on-demand
 * synchronization flag.
 */
package com.cydavik.cc.bl.command.executor.impl.security;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.security.result.GetADConfigurationSynchronizationTimeCommandResult;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.configuration.exceptions.ConfigManagerException;
import com.cydavik.cc.bl.util.BeanHelper;

public class GetADConfigurationSynchronizationTimeCommandExecutor extends
		AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {

		try {
			ConfigManager configManager = BeanHelper.getConfigManager();
			// Each value is returned as the raw property string. It is passed to the result
			// without parsing or defaults.
			String synchronizationTime = configManager.getProperty("AD_CONFIGURATION_SYNCHRONIZATION_TIME");
			String isSynClientsClockChecked = configManager.getProperty("SynchronizeClientsClocks");
			String onDemandSynchronizationCheckbox = configManager.getProperty("CmbOnDemandSynchronization");
			GetADConfigurationSynchronizationTimeCommandResult result =
				new GetADConfigurationSynchronizationTimeCommandResult(
					synchronizationTime,
					isSynClientsClockChecked,
					onDemandSynchronizationCheckbox
				);
			return result;
		} catch (ConfigManagerException cme) {
			// Only ConfigManagerException is wrapped, into a generic Exception that keeps the
			// cause. Other exceptions propagate unchanged.
			throw new Exception("Problems getting AD configuration " +
					"synchronization time.", cme);
		}
	}

}
