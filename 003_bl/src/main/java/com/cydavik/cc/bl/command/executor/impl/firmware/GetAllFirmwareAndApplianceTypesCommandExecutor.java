/*
 * Gathers the mapping between firmware and appliance types from the firmware manager that
 * BeanHelper supplies, under this executor's context, and wraps that map in a result.
 */
package com.cydavik.cc.bl.command.executor.impl.firmware;

import com.cydavik.cc.bl.appliance.firmware.FirmwareManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.firmware.result.GetAllFirmwareAndApplianceTypesCommandResult;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Map;

/**
 * This class is an executor for retrieving the firmware mapped to
 * the appliance types for which firmware is available
 */
public class GetAllFirmwareAndApplianceTypesCommandExecutor extends
		AbstractCommandExecutor {

    @Override
    @SuppressWarnings("unchecked")
	public CommandResult executeImpl(Command cmd) throws Exception
    {
    	    // The command argument is never cast or read, because the query needs nothing beyond
    	    // the context.
    	    FirmwareManager firmwareManager = BeanHelper.getFirmwareManager();
    	    // The map arrives untyped, and the executor passes it on untouched; its key and value
    	    // types are set by the manager, not here.
    	    Map firmwareToApplianceTypes = firmwareManager.getAllFirmwareToApplianceTypes(getContext());
    	    return new GetAllFirmwareAndApplianceTypesCommandResult(firmwareToApplianceTypes);
    }

}
