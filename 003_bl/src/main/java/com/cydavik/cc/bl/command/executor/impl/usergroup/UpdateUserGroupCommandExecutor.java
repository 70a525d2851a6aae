/*
 * Applies an edited user group to its stored record and announces the change. System groups are
 * rejected first. Otherwise the stored group is loaded by the command group's key, given the
 * command's values and saved through the user manager. Then an update event naming the group and
 * the logged-in user is sent.
 */
package com.cydavik.cc.bl.command.executor.impl.usergroup;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.usergroup.UpdateUserGroupCommand;
import com.cydavik.cc.bl.event.objects.usergroup.UpdateUserGroupEvent;
import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.users.exceptions.UserGroupSystemException;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

public class UpdateUserGroupCommandExecutor extends AbstractCommandExecutor {

    @Override
    public CommandResult executeImpl(Command command) throws Exception {

    	//Cast the command to the correct command, using the correct parameters
    	UpdateUserGroupCommand cmd = (UpdateUserGroupCommand) command;
    	
    	UserManager userManager = BeanHelper.getUserManager();
        // This check runs before any load or write, so a system group is never changed here; the
        // exception message carries the group's name.
        if ( userManager.isSystemUserGroup(ctx, (UserGroupPK) cmd.getUserGroup().getPrimaryKey()) ) {
             throw new UserGroupSystemException( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_USER_GROUP_SYSTEM_EDIT", new String[]{ cmd.getUserGroup().getName() }) );
        }
        final UserGroupPK groupPK = (UserGroupPK) cmd.getUserGroup().getPrimaryKey();
        UserGroup userGroupToUpdate = userManager.getUserGroup( getContext(), groupPK );
        // The command's group is copied onto the freshly loaded one rather than saved directly,
        // with getCopyNullValues passed as the copy flag.
        userGroupToUpdate.copyValuesFrom(cmd.getUserGroup(), cmd.getUserGroup().getCopyNullValues()); //copy only values that need to be updated
        userManager.updateUserGroup( getContext(), userGroupToUpdate );

        //Send an update user group event
        final UpdateUserGroupEvent event = new UpdateUserGroupEvent(groupPK, userGroupToUpdate.getName(), ctx.getLoggedUserName() );
        // The event is sent only after the save returns, and it uses the name from the saved
        // group.
        sendEvent( event );

        return new SuccessCommandResult();
    }


}
