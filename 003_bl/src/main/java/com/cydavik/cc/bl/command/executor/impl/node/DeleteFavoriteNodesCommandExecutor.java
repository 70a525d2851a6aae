/*
 * Deletes the given nodes from the logged-in user's favorites through the node manager. It then
 * sends a DeleteFavoritesNodesEvent naming the same node keys and user, and returns a success
 * result.
 */
package com.cydavik.cc.bl.command.executor.impl.node;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.DeleteFavoriteNodesCommand;
import com.cydavik.cc.bl.event.objects.node.DeleteFavoritesNodesEvent;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.util.BeanHelper;

public class DeleteFavoriteNodesCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		DeleteFavoriteNodesCommand cmd = (DeleteFavoriteNodesCommand)command;
		
		NodeManager nodeManager = BeanHelper.getNodeManager();
		// The command's key collection is read twice, once for the delete and once for the event.
		// No transaction wraps the two, so the event is sent only after the delete returns without
		// throwing.
		nodeManager.deleteFavoriteNodes(cmd.getFavoriteNodesPKs(), new UserPK(ctx.getLoggedUserName()));		
		
		// Send the event that the favorite nodes were deleted
		sendEvent(new DeleteFavoritesNodesEvent(cmd.getFavoriteNodesPKs(), new UserPK(ctx.getLoggedUserName())));
		
		return new SuccessCommandResult();
	}

}
