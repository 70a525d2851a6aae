/*
 * Loads one appliance for the caller and returns it in a result. It passes the executor's context,
 * the appliance key and the command's check-security flag to the appliance manager.
 */
package com.cydavik.cc.bl.command.executor.impl.appliance;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetApplianceWithAccessCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetApplianceWithAccessCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.util.BeanHelper;

public class GetApplianceWithAccessCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		GetApplianceWithAccessCommand cmd = (GetApplianceWithAccessCommand) command;
		
		ApplianceManager appManager = BeanHelper.getApplianceManager(); 
	 	// The flag from the command is forwarded unchanged, and this executor does no access
	 	// checking of its own.
	 	Appliance appliance = appManager.getAppliance(this.getContext(), cmd.getAppliancePK(), cmd.getCheckSecurity());
	 	
	 	return new GetApplianceWithAccessCommandResult(appliance);
	}

}
