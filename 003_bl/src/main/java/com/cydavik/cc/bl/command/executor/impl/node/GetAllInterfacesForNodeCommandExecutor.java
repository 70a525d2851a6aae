/*
 * Returns the interfaces of a single node, identified by the primary key carried in the command,
 * by asking the node manager and wrapping its collection in a result.
 */
package com.cydavik.cc.bl.command.executor.impl.node;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.GetAllInterfacesForNodeCommand;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetAllInterfacesForNodeCommandResult;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class GetAllInterfacesForNodeCommandExecutor extends AbstractCommandExecutor {

    @Override
    public CommandResult executeImpl(Command command) throws Exception {
        
        GetAllInterfacesForNodeCommand cmd = (GetAllInterfacesForNodeCommand)command;
        NodePK nodePK = cmd.getNodePK();
        NodeManager nodeManager = BeanHelper.getNodeManager();
        // The node manager call takes only the node key, not the executor's context, and its
        // collection is placed in the result as it is returned.
        Collection interfaces = nodeManager.getInterfacesForNode(nodePK);

        return new GetAllInterfacesForNodeCommandResult(interfaces);
    }

}
