/*
 * Looks up a single appliance type by the key carried in the command and returns it wrapped in a
 * result.
 */
package com.cydavik.cc.bl.command.executor.impl.appliance;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetApplianceTypeCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetApplianceTypeCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.util.BeanHelper;

public class GetApplianceTypeCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		GetApplianceTypeCommand cmd = (GetApplianceTypeCommand) command;

		ApplianceManager appManager = BeanHelper.getApplianceManager();
		// Unlike the other lookups in these executors, no executor context is passed, so this call
		// gets only the type key.
		ApplianceType applianceType = appManager.getApplianceType(cmd.getApplianceTypePK());
		
		// The manager's answer is wrapped without further checks.
		return new GetApplianceTypeCommandResult(applianceType);
	}

}
