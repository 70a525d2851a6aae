/*
 * Returns the active-users map from the active-users service inside a
 * GetAllLoggedUsersCommandResult. The command is never read, and the map is passed on without
 * copying or filtering here.
 */
package com.cydavik.cc.bl.command.executor.impl.user;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.result.GetAllLoggedUsersCommandResult;
import com.cydavik.cc.bl.users.CCActiveUsersService;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Map;

public class GetAllLoggedUsersCommandExecutor extends AbstractCommandExecutor {

    @Override
    public CommandResult executeImpl(final Command command) throws Exception {
        CCActiveUsersService singleton = BeanHelper.getActiveUsersService();

        Map activeUsers = singleton.getActiveUsers();

        return new GetAllLoggedUsersCommandResult(activeUsers);
    }
}
