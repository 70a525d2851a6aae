/*
 * Links an event group to a user group. Both keys are taken from the command and passed with the
 * caller's context to the user manager, and a SuccessCommandResult is returned once that call
 * completes without an exception.
 */
package com.cydavik.cc.bl.command.executor.impl.usergroup;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.usergroup.AddEventGroupToUserGroupCommand;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;

public class AddEventGroupToUserGroupCommandExecutor extends AbstractCommandExecutor {	

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		// A Command of any other type fails here with ClassCastException before the user manager
		// is touched.
		AddEventGroupToUserGroupCommand addEventGroupToUserGroupCommand = (AddEventGroupToUserGroupCommand)command;
		UserManager userManager = BeanHelper.getUserManager();
		userManager.addEventGroupToUserGroup(
				getContext(), 
				addEventGroupToUserGroupCommand.getEventGroupPK(), 
				addEventGroupToUserGroupCommand.getUserGroupPK());
		return new SuccessCommandResult();
	}
}
