/*
 * Clears the logged-in user's recent-node list through the node manager. It then sends a
 * ClearRecentNodesEvent for that user and returns a success result.
 */
package com.cydavik.cc.bl.command.executor.impl.node;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.event.objects.node.ClearRecentNodesEvent;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.util.BeanHelper;

public class ClearRecentNodesCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		NodeManager nodeManager = BeanHelper.getNodeManager();
		// The command carries no data; the user comes only from the session. No transaction is
		// opened, so a failure here skips the event.
		nodeManager.clearRecentNodes(new UserPK(ctx.getLoggedUserName()));		
		
		// Send the event that the recent nodes were cleared
		sendEvent(new ClearRecentNodesEvent(new UserPK(ctx.getLoggedUserName())));
		
		return new SuccessCommandResult();
	}

}
