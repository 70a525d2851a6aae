/*
 * Lists every stored firmware by asking the firmware manager from BeanHelper, under this
 * executor's context, and wrapping the collection in a result.
 */
package com.cydavik.cc.bl.command.executor.impl.firmware;

import com.cydavik.cc.bl.appliance.firmware.FirmwareManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.firmware.result.FindAllFirmwareCommandResult;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class FindAllFirmwareCommandExecutor extends AbstractCommandExecutor{

	@Override
	public CommandResult executeImpl(Command cmd) throws Exception {
		// The command is not read, because the lookup takes no parameters beyond the context.
		FirmwareManager firmwareManager = BeanHelper.getFirmwareManager();
		Collection allFirmware = firmwareManager.findAllFirmware(getContext());
		return new FindAllFirmwareCommandResult(allFirmware);
	}

}
