/*
 * Gets appliance group rows through the user manager rather than the group manager. It wraps them
 * in GetGroupsForUserCommandResult, a result class from the node group package.
 */
package com.cydavik.cc.bl.command.executor.impl.appliancegroup;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliancegroup.GetApplianceGroupsForUserCommand;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.result.GetGroupsForUserCommandResult;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class GetApplianceGroupsForUserCommandExecutor extends
		AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		
		GetApplianceGroupsForUserCommand cmd = (GetApplianceGroupsForUserCommand)command;
		
		UserManager userManager = BeanHelper.getUserManager();
		
		// No user is named in the command. Only the ctx field and the include-all-devices flag are
		// passed, and the flag goes through as the command holds it.
		Collection<Object[]> applianceGroupsData = userManager.getApplianceGroupsForUser(ctx, cmd.isIncludeAllDevicesGroup());
		
		
		return new GetGroupsForUserCommandResult(applianceGroupsData);
	}

}
