/*
 * Lists the primary keys of users who belong to one user group or, when the command carries no
 * group key, who belong to no group at all. The result echoes the group key so a caller can tell
 * which of the two lists it received.
 */
package com.cydavik.cc.bl.command.executor.impl.user;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.GetAllUsersInGroupCommand;
import com.cydavik.cc.bl.command.objects.impl.user.result.GetAllUsersInGroupCommandResult;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

/**
 * Command executor for GetAllUsersInGroupCommand.
 */
public class GetAllUsersInGroupCommandExecutor extends AbstractCommandExecutor {
	public CommandResult executeImpl(Command command) throws Exception {
		GetAllUsersInGroupCommand cmd = (GetAllUsersInGroupCommand) command;
		UserManager userManager = BeanHelper.getUserManager();
		Collection userIds = null;
		// A null group key selects the query for users without any group; any non-null key queries
		// that group's members.
		if (cmd.getUserGroupPK() == null) {
			userIds = userManager.getAllUserPrimaryKeysNotInAnyGroups(
			        getContext(), true);
		} else {
			userIds = userManager.getAllUserPrimaryKeysInGroup(
			        cmd.getUserGroupPK(), true);
		}
		// The group key is passed back unchanged, null included.
		return new GetAllUsersInGroupCommandResult(userIds, cmd
		        .getUserGroupPK());
	};
}
