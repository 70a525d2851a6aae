/*
 * Carries out an add-user command. It hands the user and the target group key to
 * UserManager.addUser, then announces the change with two events: one with the new user's uid and
 * the acting user's name, and one linking the user to the group with the group's name filled in.
 * Both events are sent only after addUser returns, so an exception from the manager stops them.
 * When it completes, the result is always a success result.
 */
package com.cydavik.cc.bl.command.executor.impl.user;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.AddUserCommand;
import com.cydavik.cc.bl.event.objects.user.AddUserEvent;
import com.cydavik.cc.bl.event.objects.usergroup.AddUserToGroupEvent;
import com.cydavik.cc.bl.objects.persistable.user.User;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 * This class adds an user to Command Center. This class gets executed by the
 * framework. The code does not directly call this.
 *
 *
 */
public class AddUserCommandExecutor extends AbstractCommandExecutor {

    @Override
    public CommandResult executeImpl(final Command command) throws Exception {

        AddUserCommand cmd = (AddUserCommand) command;
        User userToAdd = cmd.getUser();

        UserGroupPK userGroupPK = cmd.getUserGroupPK();

        UserManager userManager = BeanHelper.getUserManager();
        userManager.addUser(getContext(), userToAdd, userGroupPK);

        // send AddUserEvent
        AddUserEvent auEvent = new AddUserEvent(((UserPK)userToAdd.getPrimaryKey()).getUid(), getLoggedUserName());
        sendEvent(auEvent);

        AddUserToGroupEvent augEvent = new AddUserToGroupEvent((UserPK) userToAdd.getPrimaryKey(), userGroupPK);
        // The command carries only the group key, not its name, so the name is read back from the
        // UserManager before this event is sent.
        augEvent.setUserGroupName(BeanHelper.getUserManager().getUserGroup(ctx, cmd.getUserGroupPK()).getName());
        sendEvent(augEvent);

        return new SuccessCommandResult();
    }
}
