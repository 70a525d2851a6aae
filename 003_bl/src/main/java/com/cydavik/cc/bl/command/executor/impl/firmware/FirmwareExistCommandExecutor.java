/*
 * Checks whether a firmware exists for a device class and version string by asking the firmware
 * manager from BeanHelper, then returns the boolean answer wrapped in a result.
 */
package com.cydavik.cc.bl.command.executor.impl.firmware;

import com.cydavik.cc.bl.appliance.firmware.FirmwareManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.firmware.FirmwareExistCommand;
import com.cydavik.cc.bl.command.objects.impl.firmware.result.FirmwareExistCommandResult;
import com.cydavik.cc.bl.util.BeanHelper;

public class FirmwareExistCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command cmd) throws Exception {
		FirmwareExistCommand feCmd = (FirmwareExistCommand)cmd;
		// The local is named deviceName but holds the command's device class, which is passed on
		// as the first argument.
		String deviceName = feCmd.getDeviceClass();
		String version = feCmd.getVersion();
		FirmwareManager firmwareManager = BeanHelper.getFirmwareManager();
		// The version is a String here, and both values are forwarded with no checks in this
		// executor.
		boolean existFirmare = firmwareManager.existFirmware(getContext(), deviceName, version);
		return new FirmwareExistCommandResult(existFirmare);
	}

}
