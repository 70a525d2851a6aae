/*
 * Handles an add-firmware command, which carries a Firmware object and an uploaded file. Both go
 * to the firmware manager from BeanHelper together with this executor's context. The primary key
 * the manager returns is then wrapped in a dedicated result, so the caller can refer to the stored
 * firmware afterwards.
 */
package com.cydavik.cc.bl.command.executor.impl.firmware;

import com.cydavik.cc.bl.appliance.firmware.FirmwareManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.firmware.AddFirmwareCommand;
import com.cydavik.cc.bl.command.objects.impl.firmware.result.AddFirmwareCommandResult;
import com.cydavik.cc.bl.objects.dto.upload.UploadFile;
import com.cydavik.cc.bl.objects.persistable.firmware.Firmware;
import com.cydavik.cc.bl.objects.persistable.firmware.pk.FirmwarePK;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 * Command executor for adding a new firmare based on the uploaded file.
 *
 */
public class AddFirmwareCommandExecutor extends AbstractCommandExecutor{

    @Override
    public CommandResult executeImpl(Command cmd) throws Exception
    {

        AddFirmwareCommand afCmd = (AddFirmwareCommand) cmd;
        Firmware firmware = afCmd.getFirmware();
        UploadFile uploadFile = afCmd.getUploadFile();
        FirmwareManager firmwareManager = BeanHelper.getFirmwareManager();
        // The firmware description and the uploaded file are passed together in one call, so the
        // manager gets both at once.
        FirmwarePK firmwarePK = firmwareManager.addFirmware(getContext(), firmware, uploadFile);

        // Only the new FirmwarePK goes back to the caller, not the Firmware object; an exception
        // from addFirmware propagates before this point.
        return new AddFirmwareCommandResult(firmwarePK);

    }
}
