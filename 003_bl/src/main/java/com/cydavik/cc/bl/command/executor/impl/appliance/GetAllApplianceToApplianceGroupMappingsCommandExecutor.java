/*
 * Returns the appliance manager's mapping of appliances to appliance groups for the current
 * context, wrapped in a result; the command object is not read.
 */
package com.cydavik.cc.bl.command.executor.impl.appliance;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetAllApplianceToApplianceGroupMappingsCommandResult;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Map;

public class GetAllApplianceToApplianceGroupMappingsCommandExecutor extends AbstractCommandExecutor{

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		ApplianceManager applianceManager = BeanHelper.getApplianceManager();

		// Reads the inherited ctx field directly, and the map goes into the result exactly as
		// returned.
		Map applianceTypes = applianceManager.getAllApplianceToApplianceGroupMappings(ctx);		
		
		return new GetAllApplianceToApplianceGroupMappingsCommandResult(applianceTypes);
	}
}
