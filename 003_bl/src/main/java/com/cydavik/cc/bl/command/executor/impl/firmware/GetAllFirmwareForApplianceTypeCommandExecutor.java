/*
 * Finds the firmware available for the type of a given appliance. The whole Appliance object is
 * taken from the command and given to the firmware manager from BeanHelper with this executor's
 * context. The resulting collection is wrapped in a dedicated result, with no filtering in this
 * executor.
 */
package com.cydavik.cc.bl.command.executor.impl.firmware;

import com.cydavik.cc.bl.appliance.firmware.FirmwareManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.firmware.GetAllFirmwareForApplianceTypeCommand;
import com.cydavik.cc.bl.command.objects.impl.firmware.result.GetAllFirmwareForApplianceTypeCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

/**
 * This class is an Executor for retrieving the firmwares that exist for the type of a given appliance
 * 
 */
public class GetAllFirmwareForApplianceTypeCommandExecutor extends
		AbstractCommandExecutor {

    @Override
    public CommandResult executeImpl(Command command) throws Exception
    {
    	    GetAllFirmwareForApplianceTypeCommand gafta = (GetAllFirmwareForApplianceTypeCommand)command;
    	    // An Appliance object is passed rather than a key, so the manager works from the
    	    // appliance's own data to decide its type.
    	    Appliance appliance = gafta.getAppliance();
    	    FirmwareManager firmwareManager = BeanHelper.getFirmwareManager();
    	    Collection allFirmwareForApplianceType = firmwareManager.getAllFirmwareForApplianceType(getContext(), appliance);
    	    // The collection from the manager goes into the result as is; an exception from the
    	    // lookup propagates instead.
    	    return new GetAllFirmwareForApplianceTypeCommandResult(allFirmwareForApplianceType);
    }

}
