/*
 * Returns the option collection stored for the user who is logged in on the executing context; the
 * command object itself is not read.
 */
package com.cydavik.cc.bl.command.executor.impl.user;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.result.GetCurrentUserOptionsCommandResult;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class GetCurrentUserOptionsCommandExecutor extends AbstractCommandExecutor
{
	private static final long serialVersionUID = -2729492843033614694L;

	public CommandResult executeImpl(Command command) throws Exception {
		UserManager userManager = BeanHelper.getUserManager();
		// The login name comes from the context rather than the command, so a caller can only
		// fetch its own options.
		String sLoginName = ctx.getLoggedUserName();
		Collection lstUserOptions =  userManager.getUserOptions(sLoginName);
		return new GetCurrentUserOptionsCommandResult(lstUserOptions);
	}
}
