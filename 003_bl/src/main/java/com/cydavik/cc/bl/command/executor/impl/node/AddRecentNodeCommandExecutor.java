/*
 * Records that the logged-in user accessed a node, passing the command's last-accessed time to the
 * node manager. It then sends an AddNodeToRecentEvent for that node and user and returns a success
 * result.
 */
package com.cydavik.cc.bl.command.executor.impl.node;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.AddRecentNodeCommand;
import com.cydavik.cc.bl.event.objects.node.AddNodeToRecentEvent;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.util.BeanHelper;

public class AddRecentNodeCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		AddRecentNodeCommand cmd = (AddRecentNodeCommand)command;
		
		NodeManager nodeManager = BeanHelper.getNodeManager();
		// No transaction is opened here. If this call throws, the event is not sent and the
		// exception reaches the caller unchanged.
		nodeManager.addRecentNode(cmd.getNodePK(), new UserPK(ctx.getLoggedUserName()), cmd.getLastAccessedTime());		
		
		sendEvent(new AddNodeToRecentEvent(cmd.getNodePK(), new UserPK(ctx.getLoggedUserName())));
		
		return new SuccessCommandResult();
	}

}
