/*
 * Adds a node to the logged-in user's favorites through the node manager. It then broadcasts an
 * AddNodeToFavoritesEvent with the same node and user keys and returns a plain success result.
 */
package com.cydavik.cc.bl.command.executor.impl.node;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.AddFavoriteNodeCommand;
import com.cydavik.cc.bl.event.objects.node.AddNodeToFavoritesEvent;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.util.BeanHelper;

public class AddFavoriteNodeCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		AddFavoriteNodeCommand cmd = (AddFavoriteNodeCommand)command;
		
		NodeManager nodeManager = BeanHelper.getNodeManager();
		// The user key is built from the session's logged-in name, not from the command. No
		// transaction is opened here, and the event below is sent only if this call returns
		// without throwing.
		nodeManager.addFavoriteNode(cmd.getNodePK(), new UserPK(ctx.getLoggedUserName()));		
		
		sendEvent(new AddNodeToFavoritesEvent(cmd.getNodePK(), new UserPK(ctx.getLoggedUserName())));
		
		return new SuccessCommandResult();
	}

}
