/*
 * Reports whether a node with the command's name exists by looking it up through the node manager
 * from BeanHelper and wrapping the result of a null test in a boolean command result.
 */
package com.cydavik.cc.bl.command.executor.impl.node;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.BooleanCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.IsNodeExistCommand;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 * Checks if node with specified name exists.
 */
public class IsNodeExistsCommandExecutor extends AbstractCommandExecutor {
    
    private static final long serialVersionUID = -5381782950400857270L;

    @Override
    public CommandResult executeImpl(final Command command) throws Exception {
        
        // The cast throws ClassCastException if the executor is handed any other command type.
        final IsNodeExistCommand cmd = (IsNodeExistCommand) command;
        final NodeManager nodeManager = BeanHelper.getNodeManager();
     
        Node node = nodeManager.getNodeByName(cmd.getNodeName());
        // Only a null lookup gives false; any node returned, whatever its state, gives true.
        return new BooleanCommandResult( node != null );        
    }    
}
