/*
 * Reports the users connected to one node by asking the connection manager with the node key from
 * the command and wrapping the returned collection in a result.
 */
package com.cydavik.cc.bl.command.executor.impl.node;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.GetAllUsersConnectedToNodeCommand;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetAllUsersConnectedToNodeCommandResult;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class GetAllUsersConnectedToNodeCommandExecutor extends
		AbstractCommandExecutor {
	private static final long serialVersionUID = 9116453303676698106L;

	@Override
    public CommandResult executeImpl(Command command) throws Exception {
       
        GetAllUsersConnectedToNodeCommand cmd = (GetAllUsersConnectedToNodeCommand)command;
        // The connection manager's collection is passed to the result as returned, with no
        // filtering in this executor.
        Collection users = BeanHelper.getConnectionManager().getAllUsersConnectedToNode(cmd.getNodePK());
        return new GetAllUsersConnectedToNodeCommandResult(users);
    }

}
