/*
 * Creates a user group through the user manager and then broadcasts an AddUserGroupEvent. The
 * event carries the new key, the group's name and the logged-in user's name. The event is built
 * only after the add returns, so a failed add publishes nothing.
 */
package com.cydavik.cc.bl.command.executor.impl.usergroup;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.usergroup.AddUserGroupCommand;
import com.cydavik.cc.bl.event.objects.usergroup.AddUserGroupEvent;
import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;

public class AddUserGroupCommandExecutor extends AbstractCommandExecutor {	

	@Override
	public CommandResult executeImpl(Command command)throws Exception {
		AddUserGroupCommand addUserGroupCommand = (AddUserGroupCommand)command;
		UserManager userManager = BeanHelper.getUserManager();
		UserGroup group = addUserGroupCommand.getGroup();
		// The key returned by addUserGroup, not anything read from the command, is what identifies
		// the new group in the event.
		UserGroupPK userGroupPK = userManager.addUserGroup(getContext(), group);
		AddUserGroupEvent event = new AddUserGroupEvent(userGroupPK, group.getName(), ctx.getLoggedUserName());
		sendEvent(event);
		return new SuccessCommandResult();
	}
}
