/*
 * Returns the command groups linked to one user group. The command's filter flag for non-public
 * command groups is passed straight to the user manager. The result also carries the group key, so
 * a caller holding several results can tell which group each list belongs to.
 */
package com.cydavik.cc.bl.command.executor.impl.usergroup;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.usergroup.GetCommandGroupsByUserGroupCommand;
import com.cydavik.cc.bl.command.objects.impl.usergroup.result.GetCommandGroupsByUserGroupCommandResult;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class GetCommandGroupsByUserGroupCommandExecutor extends
        AbstractCommandExecutor {

    public CommandResult executeImpl(Command command)
            throws Exception {
        final GetCommandGroupsByUserGroupCommand cmd = (GetCommandGroupsByUserGroupCommand) command;
        final UserManager userManager = BeanHelper.getUserManager();
        // The filter flag is forwarded unchanged; this executor applies no filtering of its own.
        final Collection commnadGroups = userManager.getCommandGroupsForUserGroup(getContext(), cmd.getUserGroupPK(), cmd.isFilterNonPublicCommandGroups());
        return new GetCommandGroupsByUserGroupCommandResult(cmd.getUserGroupPK(), commnadGroups);
    }
}
