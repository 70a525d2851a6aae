/*
 * Returns the data for all nodes as supplied by the node security manager, wrapped in a result
 * object.
 */
package com.cydavik.cc.bl.command.executor.impl.node;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetAllNodesDataCommandResult;
import com.cydavik.cc.bl.node.security.NodeSecurityManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class GetAllNodesDataCommandExecutor extends AbstractCommandExecutor {
    private static final long serialVersionUID = 0L;

    @Override
    public CommandResult executeImpl(Command command) throws Exception {
        NodeSecurityManager nodeSecurityManager = BeanHelper.getNodeSecurityManager();
        Collection info = null;
        try
        {
            // Any exception from the security manager is swallowed and the method returns null
            // instead of a result, the same as when the manager itself returns null, so callers
            // must check for null.
            info = nodeSecurityManager.getAllNodesData(getContext());
        }  catch (Exception e){
            return null;
        }
        if (null == info) return null;
        return new GetAllNodesDataCommandResult(info);
    }
}
