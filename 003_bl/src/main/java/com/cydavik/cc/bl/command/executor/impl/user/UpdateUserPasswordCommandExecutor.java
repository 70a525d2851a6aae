/*
 * Changes a user's password through the user manager, which receives both the old and the new
 * password. When the target uid equals the super user name ignoring case, a super-user
 * password-changed event is sent. It then clears an expected follow-up of this same command type
 * and returns success.
 */
package com.cydavik.cc.bl.command.executor.impl.user;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.UpdateUserPasswordCommand;
import com.cydavik.cc.bl.event.objects.user.SuperuserPasswordChangedEvent;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;

public class UpdateUserPasswordCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		UpdateUserPasswordCommand cmd = (UpdateUserPasswordCommand)command;
		UserPK userPK = cmd.getUserPK();
		UserManager userManager = BeanHelper.getUserManager();
		userManager.changeUserPassword(getContext(),  userPK, cmd.getOldPassword(), cmd.getNewPassword());
		if (userManager.getSuperUserName().equalsIgnoreCase(cmd.getUserPK().getUid())) {
			SuperuserPasswordChangedEvent event = new SuperuserPasswordChangedEvent();
			event.setUsername(cmd.getUserPK().getUid());
			sendEvent(event);
		}
		// This runs only after the change succeeds, so if changeUserPassword throws, the
		// expectation stays in place.
		removeNextExpectedCommand(UpdateUserPasswordCommand.class);
		return new SuccessCommandResult();
	}
}
