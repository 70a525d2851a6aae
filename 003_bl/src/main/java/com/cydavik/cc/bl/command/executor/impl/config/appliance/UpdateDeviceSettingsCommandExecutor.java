/*
 * Passes the device settings carried by the command to the configuration manager and reports plain
 * success once that update returns.
 */
package com.cydavik.cc.bl.command.executor.impl.config.appliance;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.appliance.UpdateDeviceSettingsCommand;
import com.cydavik.cc.bl.util.BeanHelper;

public class UpdateDeviceSettingsCommandExecutor extends
	AbstractCommandExecutor {

	private static final long serialVersionUID = -2163185117425731087L;

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		// The cast assumes only UpdateDeviceSettingsCommand is routed here, and any other command
		// type ends in ClassCastException. An exception from the update propagates, so a success
		// result is produced only after the update completes.
		BeanHelper.getConfigManager().updateDeviceSettings(
				((UpdateDeviceSettingsCommand) command).getSettings());
		
		return new SuccessCommandResult();
	}

}
