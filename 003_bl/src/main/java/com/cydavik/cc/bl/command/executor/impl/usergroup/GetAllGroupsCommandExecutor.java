/*
 * Returns every user group the user manager reports for this executor's context, wrapped in a
 * user-groups result. The command argument is ignored, so the output depends only on the context.
 */
package com.cydavik.cc.bl.command.executor.impl.usergroup;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.usergroup.result.GetAllUserGroupsCommandResult;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class GetAllGroupsCommandExecutor extends AbstractCommandExecutor
{

	@Override
	public CommandResult executeImpl(Command command) throws Exception
	{
		final UserManager userManager = BeanHelper.getUserManager();
		final Collection userGroups = userManager.getAllUserGroups(getContext());

		return new GetAllUserGroupsCommandResult(userGroups);
	}

}
