/*
 * Looks up one appliance by its name in two steps: the ApplianceManager first resolves the name to
 * a numeric id, then turns that id into an AppliancePK and loads the appliance by key.
 */
package com.cydavik.cc.bl.command.executor.impl.appliance;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetApplianceByNameCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetApplianceByNameCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 * Executes the {@link GetApplianceByNameCommand} command.
 * 
 */
public class GetApplianceByNameCommandExecutor extends AbstractCommandExecutor {
	/**
	 * 
	 * 
	 * @see com.cydavik.cc.bl.command.executor.AbstractCommandExecutor#executeImpl(com.cydavik.cc.bl.command.objects.Command)
	 */
	@Override
	public CommandResult executeImpl(Command command) throws Exception {		
		GetApplianceByNameCommand cmd = (GetApplianceByNameCommand) command;
		
		ApplianceManager manager = BeanHelper.getApplianceManager();
		Integer applianceId = manager.getApplianceIdByApplianceName(cmd.getName());
		// The load is given a null context instead of the executor's context, unlike the other
		// appliance lookups in these executors.
		Appliance appliance = manager.getAppliance(null, manager.getAppliancePK(applianceId));
		return new GetApplianceByNameCommandResult(appliance);
	}
}
