/*
 * Fetches every appliance group from the group manager with the current context. It hands the
 * collection, as returned, to a GetAllApplianceGroupsCommandResult.
 */
package com.cydavik.cc.bl.command.executor.impl.appliancegroup;

import com.cydavik.cc.bl.appliance.security.group.appliance.ApplianceGroupManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliancegroup.GetAllApplianceGroupsCommand;
import com.cydavik.cc.bl.command.objects.impl.appliancegroup.result.GetAllApplianceGroupsCommandResult;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class GetAllApplianceGroupsCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception
	{
		// The cast throws ClassCastException if a command of any other type is routed to this
		// executor.
		GetAllApplianceGroupsCommand cmd = (GetAllApplianceGroupsCommand) command;
		
		ApplianceGroupManager appGroupManager = BeanHelper.getApplianceGroupManager();
		
		// Each element is an Object[] row. This code never looks inside the rows, so their layout
		// and length are whatever findAllApplianceGroups produces.
		@SuppressWarnings("unchecked")
		Collection<Object[]> allApplianceGroups = appGroupManager.findAllApplianceGroups(getContext());
		return new GetAllApplianceGroupsCommandResult(allApplianceGroups);
	}
}
