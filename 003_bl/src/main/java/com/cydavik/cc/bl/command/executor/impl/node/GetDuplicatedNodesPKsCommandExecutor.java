/*
 * Looks up the primary keys of the nodes that the node manager reports as duplicates of the node
 * name carried by the command, and wraps that list unchanged in a result.
 */
package com.cydavik.cc.bl.command.executor.impl.node;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.GetDuplicatedNodesPKsCommand;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetDuplicatedNodesPKsCommandResult;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.List;

/**
 * This executor will get the duplicated node pks.
 */
public class GetDuplicatedNodesPKsCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		GetDuplicatedNodesPKsCommand cmd = (GetDuplicatedNodesPKsCommand) command;
		NodeManager nodeManager = BeanHelper.getNodeManager();
		// The list goes into the result exactly as returned, with no null or empty check, so
		// callers see whatever the manager produced.
		List nodePKs = nodeManager.getDuplicatedNodesPKs(cmd.getNodeName());
		return new GetDuplicatedNodesPKsCommandResult(nodePKs);	
	}

}
