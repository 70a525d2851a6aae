/*
 * Removes one event group from one user group by passing both keys from the command to the user
 * manager, then returns success. Unlike the executors that set a group's full event-group list, it
 * sends no event.
 */
package com.cydavik.cc.bl.command.executor.impl.usergroup;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.usergroup.RemoveEventGroupFromUserGroupCommand;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;

/**
*
*Removes an event group from a user group.
*
*/

public class RemoveEventGroupFromUserGroupCommandExecutor extends AbstractCommandExecutor
{
	
	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		
		// A command of any other type fails here with ClassCastException before the user manager
		// is called.
		RemoveEventGroupFromUserGroupCommand cmd = ((RemoveEventGroupFromUserGroupCommand)command);
		
		UserManager userManager = BeanHelper.getUserManager();
		
		//should not send event here? either on push?
		userManager.removeEventGroupFromUserGroup(this.getContext(), cmd.getEventGroupPK(), cmd.getUserGroupPK() );
		
		return new SuccessCommandResult();
	}
	
}//end class
