/*
 * Clears the lockout for one user: only the user name is taken from the locked-out user record in
 * the command and passed to the AAS manager obtained from BeanHelper, after which a plain success
 * result is returned.
 */
package com.cydavik.cc.bl.command.executor.impl.user;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.RemoveUserLockoutCommand;
import com.cydavik.cc.bl.objects.dto.report.UserLockedoutObject;
import com.cydavik.cc.bl.security.AASManager;
import com.cydavik.cc.bl.util.BeanHelper;

public class RemoveUserLockoutCommandExecutor extends AbstractCommandExecutor {

	private static final long serialVersionUID = 3616452289070838329L;
	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		RemoveUserLockoutCommand cmd = (RemoveUserLockoutCommand) command;
		UserLockedoutObject usr = cmd.getUser();
		AASManager aasManager = BeanHelper.getAASManager();
		// A command without a user record fails here with a NullPointerException before any
		// lockout is cleared.
		aasManager.removeUserLockout(usr.getUserName());
		return new SuccessCommandResult();
	}
}
