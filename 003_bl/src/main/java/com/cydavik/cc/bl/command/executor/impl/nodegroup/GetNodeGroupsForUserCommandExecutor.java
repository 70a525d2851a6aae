/*
 * Looks up the node groups associated with the executor's context. It casts the incoming command,
 * reads its include-all-nodes flag and passes both the context and the flag to the user manager.
 * The returned collection goes into the result object unchanged.
 */
package com.cydavik.cc.bl.command.executor.impl.nodegroup;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.GetNodeGroupsForUserCommand;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.result.GetGroupsForUserCommandResult;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class GetNodeGroupsForUserCommandExecutor extends AbstractCommandExecutor {

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.command.executor.AbstractCommandExecutor#executeImpl(com.cydavik.cc.bl.command.objects.Command)
	 */
	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		GetNodeGroupsForUserCommand cmd = (GetNodeGroupsForUserCommand) command;
		UserManager userManager = BeanHelper.getUserManager();
		// The lookup is keyed by this.ctx rather than by any user named in the command, so which
		// groups come back depends on the context this executor was run with.
		Collection nodeGroupData = userManager.getNodeGroupsForUser(this.ctx, cmd.isIncludeAllNodesGroup());
		
		return new GetGroupsForUserCommandResult(nodeGroupData);
	}
}
