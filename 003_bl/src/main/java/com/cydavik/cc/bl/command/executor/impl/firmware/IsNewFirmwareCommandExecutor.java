package com.cydavik.cc.bl.command.executor.impl.firmware;

import com.cydavik.cc.bl.appliance.firmware.FirmwareManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.firmware.IsNewFirmwareCommand;
import com.cydavik.cc.bl.command.objects.impl.firmware.result.IsNewFirmwareCommandResult;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 * Command executor class that, given a device class name and a <code>version</code>,
 * asks the firmware manager whether that version is new firmware for the device class.
 *
 */
public class IsNewFirmwareCommandExecutor extends AbstractCommandExecutor {

    /**
     * The version here is a boxed Float, whereas FirmwareExistCommandExecutor takes it as a
     * String.
     */
    @Override
    public CommandResult executeImpl(Command cmd) throws Exception
    {

        // The cast throws ClassCastException if the command is not an IsNewFirmwareCommand.
        IsNewFirmwareCommand isNewFrmCmd = (IsNewFirmwareCommand)cmd;
        String deviceName = isNewFrmCmd.getDeviceClass();
        Float version = isNewFrmCmd.getVersion();        
        FirmwareManager firmwareManager = BeanHelper.getFirmwareManager();
        // The Float is passed as is; a null version reaches the manager unchecked.
        boolean isNewFirmare = firmwareManager.isNewFirmware(getContext(), deviceName, version);
        return new IsNewFirmwareCommandResult(isNewFirmare);

    }

}
