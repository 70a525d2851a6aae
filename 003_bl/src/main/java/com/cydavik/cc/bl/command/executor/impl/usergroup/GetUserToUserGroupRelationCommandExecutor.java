/*
 * Fetches the whole user-to-user-group relation from the user manager and returns it through the
 * result's setter. The command is never read and no context is passed, so every call asks for the
 * same relation.
 */
package com.cydavik.cc.bl.command.executor.impl.usergroup;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.usergroup.result.GetUserToUserGroupRelationCommandResult;
import com.cydavik.cc.bl.objects.dto.user.UserToUserGroupRelation;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;

public class GetUserToUserGroupRelationCommandExecutor extends
        AbstractCommandExecutor {

    public CommandResult executeImpl(
            final Command command) throws Exception {
        final UserManager userManager = BeanHelper.getUserManager();
        // The boolean argument is fixed at true; this executor offers no way to request the
        // relation with a different setting.
        final UserToUserGroupRelation relation = userManager.getUserToUserGroupRelation(true);

        GetUserToUserGroupRelationCommandResult result = new GetUserToUserGroupRelationCommandResult();
        result.setRelation(relation);
        return result;
    }
}
