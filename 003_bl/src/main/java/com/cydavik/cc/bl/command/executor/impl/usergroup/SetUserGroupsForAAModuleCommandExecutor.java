/*
 * Replaces the user groups linked to one AAModule by passing the module key and the group keys to
 * the user manager. Unlike the per-group AAModule executor, it sends no security event.
 */
package com.cydavik.cc.bl.command.executor.impl.usergroup;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.usergroup.SetUserGroupsForAAModuleCommand;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.users.exceptions.UserManagerException;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 * 
 * Set User Groups for AAModule
 *
 */
public class SetUserGroupsForAAModuleCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		SetUserGroupsForAAModuleCommand cmd = (SetUserGroupsForAAModuleCommand) command;

		try {
			UserManager userManager = BeanHelper.getUserManager(); 
			userManager.setUserGroupsForAAModule(cmd.getModulePK(), cmd
					.getGroupsPKs());
		} catch (UserManagerException ume) {
			// Any user manager failure is wrapped in a plain exception with a fixed English
			// message, keeping the original as its cause.
			throw new Exception("Problems setting user groups for module.",
					ume);
		}

		return new SuccessCommandResult();
	}
}
