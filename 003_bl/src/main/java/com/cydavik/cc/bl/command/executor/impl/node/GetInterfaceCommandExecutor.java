/*
 * Fetches one interface by the key in the command, using the executor context, and returns it
 * wrapped in a result.
 */
package com.cydavik.cc.bl.command.executor.impl.node;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.GetInterfaceCommand;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetInterfaceCommandResult;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.util.BeanHelper;

public class GetInterfaceCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		GetInterfaceCommand cmd = (GetInterfaceCommand) command;
		NodeManager nodeManager = BeanHelper.getNodeManager();
		// No null check follows, so whatever the manager returns for the key is what the result
		// carries.
		Interface iface = nodeManager.getInterface(getContext(), cmd.getInterfacePK());
    	return new GetInterfaceCommandResult(iface);
	}

}
