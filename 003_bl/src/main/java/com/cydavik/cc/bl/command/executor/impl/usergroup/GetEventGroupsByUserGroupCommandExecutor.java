/*
 * Returns the event groups linked to one user group, looked up with this executor's context. The
 * group key from the command is repeated in the result, so the returned collection can be matched
 * back to the group it was requested for.
 */
package com.cydavik.cc.bl.command.executor.impl.usergroup;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.usergroup.GetEventGroupsByUserGroupCommand;
import com.cydavik.cc.bl.command.objects.impl.usergroup.result.GetEventGroupsByUserGroupCommandResult;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class GetEventGroupsByUserGroupCommandExecutor extends
	AbstractCommandExecutor
{
	public CommandResult executeImpl(final Command command) throws Exception
	{
		final GetEventGroupsByUserGroupCommand cmd = (GetEventGroupsByUserGroupCommand) command;
		final UserManager userManager = BeanHelper.getUserManager();
		final Collection eventGroups = userManager.getEventGroupsForUserGroup(getContext(), cmd.getUserGroupPK());
		// The key placed in the result is read from the command again rather than from the
		// returned groups, so it matches the request even when the collection is empty.
		return new GetEventGroupsByUserGroupCommandResult(cmd.getUserGroupPK(), eventGroups);
	}
}
