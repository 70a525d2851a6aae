/*
 * Returns the command groups of a single user. It builds a UserPK from the command's owner
 * username and passes it, with this executor's context, to the user manager, then wraps the
 * collection it gets back.
 */
package com.cydavik.cc.bl.command.executor.impl.usergroup;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.usergroup.GetCommandGroupsByUserCommand;
import com.cydavik.cc.bl.command.objects.impl.usergroup.result.GetCommandGroupsByUserCommandResult;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class GetCommandGroupsByUserCommandExecutor extends
        AbstractCommandExecutor {

    public CommandResult executeImpl(Command command)
            throws Exception {
        final GetCommandGroupsByUserCommand cmd = (GetCommandGroupsByUserCommand) command;
        final UserManager userManager = BeanHelper.getUserManager();
        // The user key is formed from the owner username alone, so the lookup is by that name. No
        // check is made here for a null or empty name before it reaches the manager.
        final Collection commnadGroups = userManager.getCommandGroupsForUser(getContext(), new UserPK(cmd.getOwnerUsername()));

        return new GetCommandGroupsByUserCommandResult(commnadGroups);
    }
}
