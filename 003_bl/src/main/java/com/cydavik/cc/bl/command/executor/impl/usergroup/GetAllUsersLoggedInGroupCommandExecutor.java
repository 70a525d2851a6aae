/*
 * Lists which members of one group are currently logged in. It reads the map of active users from
 * the active users service and fetches the user keys of the command's group from the user manager.
 * It then keeps each key whose uid is present among the map's keys. The result preserves the
 * iteration order of the member collection, and an empty group or an empty active map gives an
 * empty list.
 */
package com.cydavik.cc.bl.command.executor.impl.usergroup;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.usergroup.GetAllUsersLoggedInGroupCommand;
import com.cydavik.cc.bl.command.objects.impl.usergroup.result.GetAllUsersLoggedInGroupCommandResult;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.users.CCActiveUsersService;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class GetAllUsersLoggedInGroupCommandExecutor extends
        AbstractCommandExecutor {

    private static final long serialVersionUID = 366052446789140L;

    public CommandResult executeImpl(final Command command) throws Exception {
        final CCActiveUsersService singleton = BeanHelper.getActiveUsersService();

        final UserManager userManager = BeanHelper.getUserManager();
        final GetAllUsersLoggedInGroupCommand cmd = (GetAllUsersLoggedInGroupCommand) command;
        final Map activeUsers = singleton.getActiveUsers();
        final Collection users = userManager.getAllUserPrimaryKeysInGroup(
            cmd.getGroupPK(), false);

        final Collection loggedIn = new ArrayList();

        for (Iterator iterator = users.iterator(); iterator.hasNext();) {
            UserPK userPk = (UserPK) iterator.next();
            // A new CCLoginID is built from each uid for the lookup. A match therefore relies on
            // the map treating this fresh object as equal to the key it stored for that user.
            if (activeUsers.containsKey(new CCLoginID(userPk.getUid()))) {
                loggedIn.add(userPk);
            }
        }

        return new GetAllUsersLoggedInGroupCommandResult(loggedIn);
    }
}
