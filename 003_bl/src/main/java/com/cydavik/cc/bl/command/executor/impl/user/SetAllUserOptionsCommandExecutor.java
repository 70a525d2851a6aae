/*
 * Replaces a user's options through the user manager, with one guard: the super user's options may
 * be changed only by the super user. Names are compared ignoring case. With a super user named
 * "Root", a target uid "root" sent by any other logged user raises an authorization exception and
 * nothing is saved.
 */
package com.cydavik.cc.bl.command.executor.impl.user;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.SetAllUserOptionsCommand;
import com.cydavik.cc.bl.security.exceptions.AASAuthorizationException;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

public class SetAllUserOptionsCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		SetAllUserOptionsCommand cmd = (SetAllUserOptionsCommand)command;
		UserManager userManager = BeanHelper.getUserManager();
		
		String superUserName = userManager.getSuperUserName();	
		if (superUserName.equalsIgnoreCase(cmd.getUserPK().getUid()) &&
			!superUserName.equalsIgnoreCase(ctx.getLoggedUserName())) {
			throw new AASAuthorizationException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.user.SetAllUserOptionsCommandExecutor.EXCEPTION_UNABLE_TO_MODIFY_USER_OPTIONS_FOR_ROOT"));
		}
		
		// The audit flag from the command is passed on, and this executor sends no event itself.
		userManager.setUserOptions(cmd.getUserPK(),
									cmd.getUserOptions(), 
									cmd.isAudit());	
		return new SuccessCommandResult();
	}

}
