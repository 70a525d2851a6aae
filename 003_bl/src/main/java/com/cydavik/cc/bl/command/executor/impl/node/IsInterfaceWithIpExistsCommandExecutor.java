/*
 * Answers whether at least one interface is registered with the command's IP address. It reuses
 * the id lookup by IP and only tests the array length, so no interface object is loaded and the
 * executor context is not used.
 */
package com.cydavik.cc.bl.command.executor.impl.node;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.BooleanCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.IsInterfaceWithIpExistsCommand;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.util.BeanHelper;

public class IsInterfaceWithIpExistsCommandExecutor extends AbstractCommandExecutor {

    @Override
    public CommandResult executeImpl(Command command) throws Exception {

        IsInterfaceWithIpExistsCommand cmd = (IsInterfaceWithIpExistsCommand) command;
        NodeManager nodeManager = BeanHelper.getNodeManager();
        return new BooleanCommandResult(nodeManager.getInterfaceIdsByIp(cmd.getIp()).length > 0);        
    }
}
