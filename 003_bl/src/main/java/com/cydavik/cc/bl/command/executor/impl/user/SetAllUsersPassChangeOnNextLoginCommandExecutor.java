/*
 * Flags every user to change password at next login through the user manager. Only when the logged
 * user is the super user does it also set that user's option to change the password periodically.
 */
package com.cydavik.cc.bl.command.executor.impl.user;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.objects.persistable.user.UserOption;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserOptionPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;

public class SetAllUsersPassChangeOnNextLoginCommandExecutor extends AbstractCommandExecutor {

	@Override
    public CommandResult executeImpl(Command command) throws Exception {
        UserManager userManager = BeanHelper.getUserManager();
        userManager.setAllUsersPassChangeOnNextLogin(true);
        // The key is built from the login ID's user name, and the command itself is never read.
        UserPK userPK = new UserPK(ctx.getLoginID().getUsername());
        // This comparison is case-sensitive, while the other super-user checks here ignore case.
        if (userManager.getSuperUserName().equals(userPK.getUid()))
        {
        	// Periodic Passwords Check Option For Super User
        	userManager.setUserOption(userPK,
        		new UserOption(new UserOptionPK(userPK.getUid(), "CHANGE_USER_PASSWORD_PERIODICALLY"),
        				            new Boolean(true)), true);
        }
        
        return new SuccessCommandResult();
    }
		
}
