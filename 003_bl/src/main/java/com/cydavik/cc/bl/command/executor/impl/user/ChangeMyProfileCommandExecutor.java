/*
 * Updates one user's profile, named by the command's user key, by passing full name, dial-back,
 * email address and default node view unchanged to UserManager.updateUserInfo. Unlike the add and
 * delete executors it sends no events, and it returns a success result once the update call
 * returns.
 */
package com.cydavik.cc.bl.command.executor.impl.user;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.ChangeMyProfileCommand;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;

public class ChangeMyProfileCommandExecutor extends AbstractCommandExecutor {

    @Override
    public CommandResult executeImpl(final Command command) throws Exception {
        ChangeMyProfileCommand cmd =
            (ChangeMyProfileCommand) command;

        UserPK userPK =
            cmd.getUserPK();

        UserManager userManager =
            BeanHelper
                .getUserManager();

        // Any exception from the manager propagates as is, so no success result is built.
        userManager
            .updateUserInfo(
                getContext(),
                userPK,
                cmd
                    .getFullName(),
                cmd
                    .getDialBack(),
                cmd
                    .getEmailAddress(),
                cmd
                    .getDefaultNodeView());

        return new SuccessCommandResult();
    }
}
