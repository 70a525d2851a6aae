/*
 * Serves two command types in one executor, chosen by instanceof. A get command reads the default
 * backup user settings map from UserManager and wraps it in a GetUserSettingsCommandResult. A set
 * command writes the map it carries back through the manager and returns success.
 */
package com.cydavik.cc.bl.command.executor.impl.user;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.GetDefaultBackupSettingsCommand;
import com.cydavik.cc.bl.command.objects.impl.user.SetDefaultBackupSettingsCommand;
import com.cydavik.cc.bl.command.objects.impl.user.result.GetUserSettingsCommandResult;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Map;

public class DefaultBackupSettingsCommandExecutor extends AbstractCommandExecutor {
	
	static private final long serialVersionUID = 1L;

    @Override
    @SuppressWarnings("unchecked")
	public CommandResult executeImpl(final Command command) throws Exception {
		
		UserManager userManager = BeanHelper.getUserManager();

		if (command instanceof GetDefaultBackupSettingsCommand){
			Map defaultBackupSettings = userManager.getDefaultBackupUserSettings();
			return new GetUserSettingsCommandResult(defaultBackupSettings);

		}else if (command instanceof SetDefaultBackupSettingsCommand){
		
			// The map goes to the manager exactly as the command carries it; no key or value is
			// checked here.
			Map defaultSettings = ((SetDefaultBackupSettingsCommand) command).getDefaultBackupSettings();
			
			userManager.setDefaultBackupUserSettings(defaultSettings);

			return new SuccessCommandResult();
		}
		// Any other command type matches neither branch and yields a null result rather than an
		// error.
		return null;
	}

}
