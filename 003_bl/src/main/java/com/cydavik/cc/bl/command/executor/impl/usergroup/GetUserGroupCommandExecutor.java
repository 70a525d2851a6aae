/*
 * Fetches one user group by the key in the command, using this executor's context, and returns it.
 */
package com.cydavik.cc.bl.command.executor.impl.usergroup;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.usergroup.GetUserGroupCommand;
import com.cydavik.cc.bl.command.objects.impl.usergroup.result.GetUserGroupCommandResult;
import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;

public class GetUserGroupCommandExecutor extends AbstractCommandExecutor {
    @Override
    public CommandResult executeImpl(final Command command)
            throws Exception {
        final GetUserGroupCommand cmd = (GetUserGroupCommand) command;
        final UserManager userManager = BeanHelper.getUserManager();
        UserGroupPK groupPk = cmd.getUserGroupPK();
        UserGroup group = userManager.getUserGroup(getContext(), groupPk);
        // Unlike the sibling executors, the result is built empty and then filled through a
        // setter. Whatever the manager returns, including a missing group, is stored without
        // checks.
        GetUserGroupCommandResult result = new GetUserGroupCommandResult();
        result.setGroup(group);
        return result;
    }
}
