/*
 * Looks up a single appliance group by the name in the command. It returns the group in a
 * GetApplianceGroupCommandResult, the same result type the lookup by key uses.
 */
package com.cydavik.cc.bl.command.executor.impl.appliancegroup;

import com.cydavik.cc.bl.appliance.security.group.appliance.ApplianceGroupManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliancegroup.GetApplianceGroupByNameCommand;
import com.cydavik.cc.bl.command.objects.impl.appliancegroup.result.GetApplianceGroupCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceGroup;
import com.cydavik.cc.bl.util.BeanHelper;

public class GetApplianceGroupByNameCommandExecutor extends
		AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception
	{
		GetApplianceGroupByNameCommand cmd = (GetApplianceGroupByNameCommand) command;

		ApplianceGroupManager appGroupManager = BeanHelper.getApplianceGroupManager();

		// There is no check on the name or on the returned group. Whatever the manager does for an
		// unmatched name, whether returning null or throwing, reaches the caller unchanged.
		ApplianceGroup applianceGroup = appGroupManager.getApplianceGroupByName(getContext(), cmd.getGroupName());

		return new GetApplianceGroupCommandResult(applianceGroup);
	}
}
