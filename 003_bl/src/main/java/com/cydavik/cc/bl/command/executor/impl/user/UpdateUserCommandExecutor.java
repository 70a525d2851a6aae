/*
 * Updates a user record through the user manager, passing the executor context, the user and its
 * HTML view. It then sends an update-user event naming the updated uid and the logged user.
 */
package com.cydavik.cc.bl.command.executor.impl.user;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.UpdateUserCommand;
import com.cydavik.cc.bl.event.objects.user.UpdateUserEvent;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;

public class UpdateUserCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		UpdateUserCommand cmd  = (UpdateUserCommand)command;
		UserManager userManager = BeanHelper.getUserManager();
		userManager.updateUser(getContext(), cmd.getUser(), cmd.getUserHTMLView() );
		
		// The event is built only after updateUser returns, so a failing update throws before any
		// change is announced.
		UpdateUserEvent updateEvent = new UpdateUserEvent(
				cmd.getUser().getUid(), getLoggedUserName());
		sendEvent(updateEvent);
		
		return new SuccessCommandResult();
	}

}
