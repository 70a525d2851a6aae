/*
 * Handles a firmware delete by passing the firmware's primary key, with this executor's context,
 * to the firmware manager that BeanHelper supplies.
 */
package com.cydavik.cc.bl.command.executor.impl.firmware;

import com.cydavik.cc.bl.appliance.firmware.FirmwareManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.firmware.DeleteFirmwareCommand;
import com.cydavik.cc.bl.objects.persistable.firmware.pk.FirmwarePK;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 * Command Executor for handling delete of a firmware
 *
 */
public class DeleteFirmwareCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command cmd) throws Exception {

		DeleteFirmwareCommand df = (DeleteFirmwareCommand) cmd;
		// The command supplies only a FirmwarePK, so the firmware is identified by key rather than
		// by name or object.
		FirmwarePK pk = df.getFirmwarePK();		
		FirmwareManager firmwareManager = BeanHelper.getFirmwareManager();
		firmwareManager.deleteFirmware(getContext(), pk);
		
		// Success is reported only once deleteFirmware returns without throwing; nothing here
		// catches its exceptions.
		return new SuccessCommandResult();	

	}

}
