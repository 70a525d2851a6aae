/*
 * Looks up every node interface type through the node manager, passing along the command's
 * visibility flag, and wraps the resulting collection unchanged in a result object.
 */
package com.cydavik.cc.bl.command.executor.impl.node;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.GetAllInterfaceTypesCommand;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetAllInterfaceTypesCommandResult;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class GetAllInterfaceTypesCommandExecutor extends AbstractCommandExecutor {

    @Override
    public CommandResult executeImpl(Command command) throws Exception {
        
        GetAllInterfaceTypesCommand cmd = (GetAllInterfaceTypesCommand)command;
        NodeManager nodeManager = BeanHelper.getNodeManager();
        // The visible flag from the command goes straight to the node manager, which decides how
        // it narrows the returned types.
        Collection types = nodeManager.getAllNodeInterfaceTypes(cmd.isVisible());

        return new GetAllInterfaceTypesCommandResult(types);
    }

}
