/*
 * Looks up one firmware by primary key. The FirmwarePK is taken from the command and given to the
 * firmware manager from BeanHelper with this executor's context, and the returned Firmware is
 * wrapped in a dedicated result.
 */
package com.cydavik.cc.bl.command.executor.impl.firmware;

import com.cydavik.cc.bl.appliance.firmware.FirmwareManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.firmware.FindFirmwareByPKCommand;
import com.cydavik.cc.bl.command.objects.impl.firmware.result.FindFirmwareByPKCommandResult;
import com.cydavik.cc.bl.objects.persistable.firmware.Firmware;
import com.cydavik.cc.bl.objects.persistable.firmware.pk.FirmwarePK;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 * Command executor for Finding a firmware by it's PK
 *
 */
public class FindFirmwareByPKCommandExecutor extends AbstractCommandExecutor{

	@Override
	public CommandResult executeImpl(Command cmd) throws Exception {
		FindFirmwareByPKCommand ffCmd = (FindFirmwareByPKCommand) cmd;
		FirmwarePK firmwarePK = ffCmd.getFirmwarePK();
		FirmwareManager firmwareManager = BeanHelper.getFirmwareManager();
		// The manager's answer goes into the result unchanged, so the caller must handle whatever
		// the lookup yields for an unknown key.
		Firmware firmware = firmwareManager.findFirmwareByPK(getContext(), firmwarePK);
		return new FindFirmwareByPKCommandResult(firmware);
	}

}
