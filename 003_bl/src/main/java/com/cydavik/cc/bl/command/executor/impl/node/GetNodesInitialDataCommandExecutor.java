/*
 * Returns the initial node data assembled by the node security manager for the current context,
 * wrapped in a result without change. Any filtering for the user happens inside the security
 * manager, which receives the whole context rather than just the user name.
 */
package com.cydavik.cc.bl.command.executor.impl.node;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetNodesInitialDataCommandResult;
import com.cydavik.cc.bl.node.security.NodeSecurityManager;
import com.cydavik.cc.bl.objects.dto.node.NodesInitialData;
import com.cydavik.cc.bl.util.BeanHelper;

public class GetNodesInitialDataCommandExecutor extends AbstractCommandExecutor{
    
    @Override 
    public CommandResult executeImpl(Command command) throws Exception {
        NodeSecurityManager nsm = BeanHelper.getNodeSecurityManager();
        NodesInitialData nodesInitialData = nsm.getNodesInitialData(getContext());
        return new GetNodesInitialDataCommandResult(nodesInitialData);
    }    
}
