/*
 * Looks up one firmware by name. The name is read from the command and given to the firmware
 * manager from BeanHelper with this executor's context, and the Firmware it returns is wrapped in
 * a dedicated result.
 */
package com.cydavik.cc.bl.command.executor.impl.firmware;

import com.cydavik.cc.bl.appliance.firmware.FirmwareManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.firmware.FindFirmwareByNameCommand;
import com.cydavik.cc.bl.command.objects.impl.firmware.result.FindFirmwareByNameCommandResult;
import com.cydavik.cc.bl.objects.persistable.firmware.Firmware;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 * Command executor to find a firmware by name
 *
 */
public class FindFirmwareByNameCommandExecutor extends AbstractCommandExecutor
{

    @Override
    public CommandResult executeImpl(Command cmd) throws Exception
    {
        FindFirmwareByNameCommand ffnCmd = (FindFirmwareByNameCommand) cmd;
        String name = ffnCmd.getName();
        FirmwareManager firmwareManager = BeanHelper.getFirmwareManager();
        // Whatever the manager returns is wrapped as is, with no check here on whether a firmware
        // with that name was found.
        Firmware firmware = firmwareManager.findFirmwareByName(getContext(), name);
        return new FindFirmwareByNameCommandResult(firmware);
    }

}
