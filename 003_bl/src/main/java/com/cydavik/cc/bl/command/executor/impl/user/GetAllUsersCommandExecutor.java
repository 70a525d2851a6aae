/*
 * Lists user primary keys from UserManager.getAllUserPrimaryKeys, passing the context and the
 * command's isEscapeExternalUsersButAD flag unchanged, and returns them in a
 * GetAllUsersCommandResult.
 */
package com.cydavik.cc.bl.command.executor.impl.user;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.GetAllUsersCommand;
import com.cydavik.cc.bl.command.objects.impl.user.result.GetAllUsersCommandResult;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class GetAllUsersCommandExecutor extends AbstractCommandExecutor {

    @Override
    public CommandResult executeImpl(final Command command) throws Exception {
        GetAllUsersCommand cmd = (GetAllUsersCommand) command;

        UserManager userManager = BeanHelper.getUserManager();

        Collection userPKs = userManager
            .getAllUserPrimaryKeys(getContext(), cmd.isEscapeExternalUsersButAD());

        return new GetAllUsersCommandResult(userPKs);
    }
}
