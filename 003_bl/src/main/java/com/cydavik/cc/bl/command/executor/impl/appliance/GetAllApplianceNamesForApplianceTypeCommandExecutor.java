/*
 * Asks the appliance manager for the names of all appliances of the type named by the command and
 * wraps that collection in the result.
 */
package com.cydavik.cc.bl.command.executor.impl.appliance;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetAllApplianceNamesForApplianceTypeCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetAllApplianceNamesForApplianceTypeCommandResult;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class GetAllApplianceNamesForApplianceTypeCommandExecutor extends AbstractCommandExecutor{

	@Override
	public CommandResult executeImpl(Command cmd) throws Exception {
		GetAllApplianceNamesForApplianceTypeCommand gaanapCmd = (GetAllApplianceNamesForApplianceTypeCommand) cmd;
		String applianceType = gaanapCmd.getApplianceType();

		ApplianceManager appManager = BeanHelper.getApplianceManager();
		// The type string goes through as is, with no null or empty check here, so such input is
		// left to the appliance manager.
		Collection applianceNames = appManager.getAllApplianceNamesForApplianceType(applianceType);

		return new GetAllApplianceNamesForApplianceTypeCommandResult(applianceNames);
	}

}
