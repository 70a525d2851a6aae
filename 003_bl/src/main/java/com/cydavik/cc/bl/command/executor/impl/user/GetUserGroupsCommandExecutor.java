/*
 * Returns the groups of a named user as a single string, using the logged-in user when no name is
 * given.
 */
package com.cydavik.cc.bl.command.executor.impl.user;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.GetUserGroupsCommand;
import com.cydavik.cc.bl.command.objects.impl.user.result.GetUserGroupsCommandResult;
import com.cydavik.cc.bl.util.BeanHelper;

public class GetUserGroupsCommandExecutor extends AbstractCommandExecutor {

	public CommandResult executeImpl(Command command) throws Exception {
		GetUserGroupsCommand cmd = (GetUserGroupsCommand) command;
		
		// A null user name in the command means the caller's own groups; any non-null name, even
		// an empty one, is used as given.
		String userName = cmd.getUserName() == null ? ctx.getLoggedUserName()
				: cmd.getUserName();
		
		String userGroups = BeanHelper.getUserManager().getUserGroups(userName);
		return new GetUserGroupsCommandResult(userGroups);
	}
}
