package com.cydavik.cc.bl.command.executor.impl.node;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetFavoriteNodesCommandResult;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

/**
 * This class returns the favorite nodes that are associated with this particular user
 * @see GetFavoriteNodesCommand
 * @see GetFavoriteNodesCommandResult
 */
public class GetFavoriteNodesCommandExecutor extends AbstractCommandExecutor {
	
	/**
     * execute this command.
     * @throws Exception
     */
    @Override
    public CommandResult executeImpl(Command command) throws Exception {

    	// Favorite nodes are per user, so the lookup is keyed on the logged-in user of this
    	// executor's context.
    	NodeManager nodeManager = BeanHelper.getNodeManager();
    	
    	// The logged user name is cast to String to build the UserPK. Favorites are never read for
    	// any other user.
    	Collection favoriteNodes = 
    		nodeManager.getFavoriteNodes(new UserPK(ctx.getLoggedUserName()));
    	
    	// The collection is wrapped as-is, so an empty or null collection reaches the caller
    	// unchanged.
    	return new GetFavoriteNodesCommandResult(favoriteNodes);
    	
    }
}
