/*
 * Returns user data for the logged-in user, applying two filters taken from the command: one for
 * external users and one for non-public command and event groups. The user key is built from the
 * context's login name, so the command cannot name a different user.
 */
package com.cydavik.cc.bl.command.executor.impl.user;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.GetUserDataEnhancedCommand;
import com.cydavik.cc.bl.command.objects.impl.user.result.GetUserDataEnhancedCommandResult;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class GetUserDataCommandExecutor extends AbstractCommandExecutor {

	public CommandResult executeImpl(Command command)
			throws Exception {
		GetUserDataEnhancedCommand cmd = (GetUserDataEnhancedCommand) command;
		UserManager userManager = BeanHelper.getUserManager();
		// The filter flags are forwarded as they are, and the user manager applies them.
		Collection userData = userManager.getUserData(getContext(),new UserPK(ctx.getLoggedUserName()),
		        cmd.isFilterExternalUsers(),
		        cmd.isFilterNonPublicCommandGroupsAndEventGroups());
		return new GetUserDataEnhancedCommandResult(userData);
	}
}
