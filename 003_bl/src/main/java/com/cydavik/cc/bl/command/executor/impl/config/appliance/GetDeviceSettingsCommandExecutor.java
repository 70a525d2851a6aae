/*
 * Answers a device-settings request by reading the current settings from the shared configuration
 * manager and returning them wrapped in a result object.
 */
package com.cydavik.cc.bl.command.executor.impl.config.appliance;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.appliance.result.GetDeviceSettingsCommandResult;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.util.BeanHelper;

public class GetDeviceSettingsCommandExecutor extends AbstractCommandExecutor {

	private static final long serialVersionUID = -2222263410391371293L;

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		ConfigManager config = BeanHelper.getConfigManager();
		// Each call asks the configuration manager again, and this executor keeps no copy between
		// calls.
		return new GetDeviceSettingsCommandResult(config.getDeviceSettings());
	}

}
