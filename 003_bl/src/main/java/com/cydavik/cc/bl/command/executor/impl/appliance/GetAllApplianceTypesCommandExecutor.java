/*
 * Loads every appliance type from the appliance manager under the inherited context and returns
 * them in a result.
 */
package com.cydavik.cc.bl.command.executor.impl.appliance;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetAllApplianceTypesCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetAllApplianceTypesCommandResult;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class GetAllApplianceTypesCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		// A command of any other type fails this cast with ClassCastException, even though none of
		// its fields are read.
		GetAllApplianceTypesCommand cmd = (GetAllApplianceTypesCommand)command;
		ApplianceManager appManager = BeanHelper.getApplianceManager();
		
		Collection applianceTypes = null;
		// The manager's collection, null or not, goes into the result unchanged.
		applianceTypes = appManager.getAllApplianceTypes(ctx);		
		return new GetAllApplianceTypesCommandResult(applianceTypes);
	}
}
