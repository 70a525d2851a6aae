/*
 * Reads identifying details from an appliance device and returns its name, type and version.
 * executeImpl asks the ApplianceManager for an info map for the appliance carried by the command,
 * then copies three entries of that map into a GetApplianceInfoCommandResult.
 */
package com.cydavik.cc.bl.command.executor.impl.appliance;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.UnsupportedDeviceOperationException;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetApplianceInfoCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetApplianceInfoCommandResult;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Map;

public class GetApplianceInfoCommandExecutor extends AbstractCommandExecutor {
	
	/**
	 * 
	 * 
	 * @see com.cydavik.cc.bl.command.executor.AbstractCommandExecutor#executeImpl(com.cydavik.cc.bl.command.objects.Command)
	 */
	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		ApplianceManager appManager = BeanHelper.getApplianceManager();
        Map info = null;

        try {
            info = appManager.getApplianceInfo( ((GetApplianceInfoCommand) command).getAppliance() );
        }
    	catch (UnsupportedDeviceOperationException udoe) {
    		// the device does not support getting its info, return null
    		return null;
    	}

        if (info == null) {
        	// could not retrieve device info
        	return null;
        }
        
        GetApplianceInfoCommandResult result = new GetApplianceInfoCommandResult();
        
        // Each entry is cast to String; a missing key leaves that field null, and a non-String
        // value fails with a ClassCastException.
        result.setName((String)info.get("DI_NAME"));
        result.setType((String)info.get("DI_TYPE"));
        result.setVersion((String)info.get("DI_VERSION"));
        
        return result;
	}
}
