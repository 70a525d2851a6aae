/*
 * Saves a settings map for the user who sent the command through the user manager. Only when the
 * command asks for logging does it also send an update-user event naming that user and the logged
 * user.
 */
package com.cydavik.cc.bl.command.executor.impl.user;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.SaveUserSettingsCommand;
import com.cydavik.cc.bl.event.objects.user.UpdateUserEvent;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Map;

public class SaveUserSettingsCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		UserManager userManager = BeanHelper.getUserManager();
		SaveUserSettingsCommand cmd = (SaveUserSettingsCommand) command;
		// Settings always belong to the session's logged user, because the command carries no user
		// name.
		String userName = ctx.getLoggedUserName();
		Map settings = cmd.getSettingsNames();
		boolean shouldLog = cmd.isShouldLog();
		userManager.saveUserSettings(userName, settings, shouldLog);
		// The flag that tells the manager to log also decides whether the event is sent.
		if (shouldLog) {
			UpdateUserEvent updateEvent = new UpdateUserEvent(
					userName, getLoggedUserName());
			sendEvent(updateEvent);
		}
		return new SuccessCommandResult();
	}

}
