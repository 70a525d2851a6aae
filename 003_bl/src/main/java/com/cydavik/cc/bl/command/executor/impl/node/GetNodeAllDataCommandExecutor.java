/*
 * Returns the aggregate node data that the node security manager assembles for the current
 * executor context, wrapped unchanged in a command result. No filtering or transformation happens
 * here, so what the caller receives depends entirely on the security manager.
 */
package com.cydavik.cc.bl.command.executor.impl.node;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetNodeAllDataCommandResult;
import com.cydavik.cc.bl.node.security.NodeSecurityManager;
import com.cydavik.cc.bl.objects.dto.node.NodeAllData;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class GetNodeAllDataCommandExecutor extends AbstractCommandExecutor{
    
    @Override
    public CommandResult executeImpl(Command command) throws Exception {
        NodeSecurityManager nsm = BeanHelper.getNodeSecurityManager();
        Collection<NodeAllData> nodeAllData = nsm.getNodeAllData(getContext());
        return new GetNodeAllDataCommandResult(nodeAllData);
    }    
}
