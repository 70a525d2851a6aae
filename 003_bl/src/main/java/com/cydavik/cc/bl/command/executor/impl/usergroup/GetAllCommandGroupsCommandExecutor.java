/*
 * Returns every command group known to the user manager, looked up with this executor's context
 * and wrapped in a result. The incoming command is never read, so any data it carries has no
 * effect.
 */
package com.cydavik.cc.bl.command.executor.impl.usergroup;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.usergroup.result.GetAllCommandGroupsCommandResult;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class GetAllCommandGroupsCommandExecutor extends
        AbstractCommandExecutor {

    @Override
    public CommandResult executeImpl(Command command)
            throws Exception {
        final UserManager userManager = BeanHelper.getUserManager();
        final Collection allCommandGroups = userManager.getAllCommandGroups(getContext());

        return new GetAllCommandGroupsCommandResult(allCommandGroups);
    }
}
