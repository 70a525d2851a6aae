/*
 * Fetches active-user info records from the active-users service for the login ID the command
 * carries and returns them in a GetAllLoggedUserInfosCommandResult. No filtering or copying
 * happens here.
 */
package com.cydavik.cc.bl.command.executor.impl.user;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.GetAllLoggedUserInfosCommand;
import com.cydavik.cc.bl.command.objects.impl.user.result.GetAllLoggedUserInfosCommandResult;
import com.cydavik.cc.bl.users.CCActiveUsersService;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class GetAllLoggedUserInfosCommandExecutor extends AbstractCommandExecutor {

    @Override
    public CommandResult executeImpl(final Command command) throws Exception {
        GetAllLoggedUserInfosCommand cmd = (GetAllLoggedUserInfosCommand) command;

        CCActiveUsersService singleton = BeanHelper.getActiveUsersService();

        // The login ID is passed through unchanged; which records it selects, and what happens on
        // null, is decided by getActiveUserInfos.
        Collection activeUserInfos = singleton.getActiveUserInfos(cmd.getLoginID());

        return new GetAllLoggedUserInfosCommandResult(activeUserInfos);
    }
}
