/*
 * Loads a single appliance group by the key in the command. It returns the group in a
 * GetApplianceGroupCommandResult, the same result type used for the lookup by name.
 */
package com.cydavik.cc.bl.command.executor.impl.appliancegroup;

import com.cydavik.cc.bl.appliance.security.group.appliance.ApplianceGroupManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliancegroup.GetApplianceGroupCommand;
import com.cydavik.cc.bl.command.objects.impl.appliancegroup.result.GetApplianceGroupCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceGroup;
import com.cydavik.cc.bl.util.BeanHelper;

public class GetApplianceGroupCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception
	{
		GetApplianceGroupCommand cmd = (GetApplianceGroupCommand) command;

		ApplianceGroupManager appGroupManager = BeanHelper.getApplianceGroupManager();

		// There is no null check on the key or on the group that comes back. What the caller
		// receives for a missing group depends entirely on getApplianceGroup.
		ApplianceGroup applianceGroup = appGroupManager.getApplianceGroup(getContext(), cmd.getApplianceGroupPK());

		return new GetApplianceGroupCommandResult(applianceGroup);
	}
}
