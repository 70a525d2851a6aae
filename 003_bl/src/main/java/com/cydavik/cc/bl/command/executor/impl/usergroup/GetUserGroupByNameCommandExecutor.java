/*
 * Looks up a single user group by the name held in the command, using this executor's context, and
 * returns it in a result.
 */
package com.cydavik.cc.bl.command.executor.impl.usergroup;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.usergroup.GetUserGroupByNameCommand;
import com.cydavik.cc.bl.command.objects.impl.usergroup.result.GetUserGroupByNameCommandResult;
import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;

public class GetUserGroupByNameCommandExecutor extends AbstractCommandExecutor
{
	@Override
	public CommandResult executeImpl(Command command) throws Exception
	{
		final GetUserGroupByNameCommand cmd = (GetUserGroupByNameCommand) command;
		final UserManager userManager = BeanHelper.getUserManager();
		// The group the manager returns is handed to the result as is. No check is made here for a
		// name that matches no group, so that case depends entirely on the user manager.
		final UserGroup group = userManager.getUserGroupByName(getContext(),cmd.getUserGroupName());
		return new GetUserGroupByNameCommandResult(group);
	}

}
