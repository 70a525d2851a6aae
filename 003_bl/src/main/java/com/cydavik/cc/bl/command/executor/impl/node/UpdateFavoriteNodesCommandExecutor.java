package com.cydavik.cc.bl.command.executor.impl.node;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.UpdateFavoriteNodesCommand;
import com.cydavik.cc.bl.event.objects.node.UpdateFavoritesNodesEvent;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 * Updates the favorite nodes on the profile of the user, based on the favoriteNodesPKs list
 */
public class UpdateFavoriteNodesCommandExecutor extends AbstractCommandExecutor {

	/**
	 * The favorites are stored under the logged user; the event is sent only if the update returns
	 * without throwing, and carries the same list and user.
	 */
	@Override
	public CommandResult executeImpl(final Command command) throws Exception {

		// The cast fails with ClassCastException if this executor is given any other command type.
		final UpdateFavoriteNodesCommand cmd = (UpdateFavoriteNodesCommand) command; 
		final NodeManager nodeManager = BeanHelper.getNodeManager();

		/* populate the favorite nodes list on the user */
		nodeManager.updateFavoriteNodes (cmd.getFavoriteNodesPKs(), new UserPK (ctx.getLoggedUserName()));
		
		/* Send event to client on successful execution */
		sendEvent(new UpdateFavoritesNodesEvent (cmd.getFavoriteNodesPKs(), new UserPK (ctx.getLoggedUserName())));

		return new SuccessCommandResult();
	}

}
