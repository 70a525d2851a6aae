/*
 * Returns the ids of users the active-users service currently lists, wrapping the collection from
 * getActiveUserIds in a GetAllLoggedUserIdsCommandResult without copying or filtering it here. The
 * command object is never read, so every command routed here gets the same result.
 */
package com.cydavik.cc.bl.command.executor.impl.user;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.result.GetAllLoggedUserIdsCommandResult;
import com.cydavik.cc.bl.users.CCActiveUsersService;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class GetAllLoggedUserIdsCommandExecutor
    extends
        AbstractCommandExecutor {

    @Override
    public CommandResult executeImpl(final Command command) throws Exception {
        CCActiveUsersService singleton =
            BeanHelper.getActiveUsersService();

        Collection activeUserIds =
            singleton.getActiveUserIds();

        return new GetAllLoggedUserIdsCommandResult(
            activeUserIds);
    }
}
