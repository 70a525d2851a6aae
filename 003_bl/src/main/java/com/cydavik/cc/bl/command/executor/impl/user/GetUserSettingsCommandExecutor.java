/*
 * Reads selected settings of the logged-in user and returns them as a map. The command supplies
 * only the list of setting names; the user is always the one logged in on the executing context.
 */
package com.cydavik.cc.bl.command.executor.impl.user;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.GetUserSettingsCommand;
import com.cydavik.cc.bl.command.objects.impl.user.result.GetUserSettingsCommandResult;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.List;
import java.util.Map;

public class GetUserSettingsCommandExecutor extends AbstractCommandExecutor
{
	@SuppressWarnings("unchecked")
    public CommandResult executeImpl(Command command) throws Exception 
    {
		UserManager userManager = BeanHelper.getUserManager();
		GetUserSettingsCommand cmd = (GetUserSettingsCommand) command;
		
		List lstSettingsNames =  cmd.getSettingsNames();
		
		String sLoginName = ctx.getLoggedUserName();
		
		// The names list is forwarded unchanged, so the user manager decides how an empty or null
		// list is handled.
		Map mapUserSettings =  userManager.getUserSettings(sLoginName, lstSettingsNames);
		return new GetUserSettingsCommandResult(mapUserSettings);
    }
}
