/*
 * Loads one user by primary key and adds the date the user's password was last changed before
 * returning it.
 */
package com.cydavik.cc.bl.command.executor.impl.user;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.GetUserCommand;
import com.cydavik.cc.bl.command.objects.impl.user.result.GetUserCommandResult;
import com.cydavik.cc.bl.objects.persistable.user.User;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Date;

/**
 * Command executor for GetUserCommand
 * 
 * 
 */
public class GetUserCommandExecutor
	extends AbstractCommandExecutor {
	
	public CommandResult executeImpl(Command command)
		throws Exception {
		
		GetUserCommand cmd = (GetUserCommand) command;
		
		UserManager userManager = BeanHelper.getUserManager();
				
		User user = userManager.getUser(getContext(),cmd.getUserPK());
		
		// The password change date comes from a separate lookup on the same key and is copied onto
		// the loaded user, so the returned object carries it whatever getUser itself set.
		Date lastModifiedPasswordDate = userManager
			.getLastModifiedPasswordDate(cmd.getUserPK());
		
		user.setLastPasswordChange(lastModifiedPasswordDate);
		
		return new GetUserCommandResult(user);
	}
}
