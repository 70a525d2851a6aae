/*
 * Returns the recent nodes recorded for the logged-in user, wrapped in a result.
 */
package com.cydavik.cc.bl.command.executor.impl.node;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetRecentNodesCommandResult;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class GetRecentNodesCommandExecutor extends AbstractCommandExecutor {

    @Override
    public CommandResult executeImpl(Command command) throws Exception {
        NodeManager nodeManager = BeanHelper.getNodeManager();
        // The user key is built from the login name in the executor context, so the command's own
        // fields are never read and the result always belongs to the caller.
        Collection recentNodes = nodeManager.getRecentNodes( new UserPK(ctx.getLoggedUserName()));
        return new GetRecentNodesCommandResult(recentNodes);
    }

}
