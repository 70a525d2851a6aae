/*
 * Collects every interface registered under the command's IP address and returns them as a list.
 * The node manager first gives the matching numeric interface ids. Each id is turned into an
 * interface primary key, and that interface is then loaded with the executor's context. The list
 * keeps the order of the id array.
 */
package com.cydavik.cc.bl.command.executor.impl.node;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.GetInterfacesWithIpCommand;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetInterfacesWithIpCommandResult;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.ArrayList;
import java.util.List;

public class GetInterfacesWithIpCommandExecutor extends AbstractCommandExecutor {

    private static final long serialVersionUID = 179836471341477591L;

    @Override
    public CommandResult executeImpl(Command command) throws Exception {

        GetInterfacesWithIpCommand cmd = (GetInterfacesWithIpCommand) command;
        NodeManager nodeManager = BeanHelper.getNodeManager();
        int[] ids = nodeManager.getInterfaceIdsByIp(cmd.getIp());
        List result = new ArrayList();
        for (int i = 0; i < ids.length; i++) {
            // When no interface has the IP, the loop does not run and an empty list is returned,
            // not null.
            result.add(nodeManager.getInterface(ctx, nodeManager.getInterfacePK(ids[i])));
        }

        return new GetInterfacesWithIpCommandResult(result);
    }

}
