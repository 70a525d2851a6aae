/*
 * Returns every event group the user manager reports for this executor's context, wrapped in a
 * result. The command parameter is accepted but never inspected, so any subclass of Command yields
 * the same list.
 */
package com.cydavik.cc.bl.command.executor.impl.usergroup;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.usergroup.result.GetAllEventGroupsCommandResult;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class GetAllEventGroupsCommandExecutor extends AbstractCommandExecutor
{

	public CommandResult executeImpl(final Command command) throws Exception
	{
		final UserManager userManager = BeanHelper.getUserManager();
		final Collection allEventGroups = userManager.getAllEventGroups(getContext());

		return new GetAllEventGroupsCommandResult(allEventGroups);
	}

}
