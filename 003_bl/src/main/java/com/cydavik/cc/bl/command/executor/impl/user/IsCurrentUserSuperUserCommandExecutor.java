/*
 * Tells whether the logged-in user is the super user by comparing login names.
 */
package com.cydavik.cc.bl.command.executor.impl.user;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.BooleanCommandResult;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 * command executor to retrieve whether the current user is the super user
 *
 */
public class IsCurrentUserSuperUserCommandExecutor extends AbstractCommandExecutor
{
    public CommandResult executeImpl(Command command) throws Exception 
    {
        final UserManager userManager = BeanHelper.getUserManager();
        final String sUserLogName = userManager.getSuperUserName();
        final String sLoginName = ctx.getLoggedUserName();
        
        // The comparison is exact and case-sensitive, unlike the checks in the logout executor, so
        // "Root" and "root" differ; a null login name yields false.
        final boolean bSuperUser = sUserLogName.equals(sLoginName);
        
        return new BooleanCommandResult(bSuperUser);
    }
}
