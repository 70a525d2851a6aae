/*
 * Resolves the bookmark URL of one interface through the node manager and returns it as a plain
 * string inside a result object.
 */
package com.cydavik.cc.bl.command.executor.impl.node;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.GetInterfaceBookmarkURLCommand;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetInterfaceBookmarkURLCommandResult;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 * This command executor encapsulates the core functionality of getInterfaceBookmarkURL
 */
public class GetInterfaceBookmarkURLCommandExecutor extends AbstractCommandExecutor {

	private static final long serialVersionUID = 32586987333856049L;

	@Override
	public CommandResult executeImpl(Command command) throws Exception {

		GetInterfaceBookmarkURLCommand cmd = (GetInterfaceBookmarkURLCommand) command;
		NodeManager nodeManager = BeanHelper.getNodeManager();

		// The executor's context is passed along with the interface key; the returned string is
		// not checked here and reaches the result as is, including null.
		String url = nodeManager.getInterfaceBookmarkURL( ctx, cmd.getInterfacePK() );

		return new GetInterfaceBookmarkURLCommandResult(url);
	}
}
