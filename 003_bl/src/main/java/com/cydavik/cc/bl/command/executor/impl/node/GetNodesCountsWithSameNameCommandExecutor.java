/*
 * For the command's ports, asks the node manager how many nodes share the same name and returns
 * its map unchanged. The executor only casts the command and wraps the result, so the meaning of
 * the map's keys and values is decided entirely by the node manager.
 */
package com.cydavik.cc.bl.command.executor.impl.node;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.GetNodesCountsWithSameNameCommand;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetNodesCountsWithSameNameCommandResult;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Map;

public class GetNodesCountsWithSameNameCommandExecutor extends AbstractCommandExecutor {

    private static final long serialVersionUID = -6585949972484116160L; 
	
	public CommandResult executeImpl(Command command) throws Exception{
		GetNodesCountsWithSameNameCommand cmd = (GetNodesCountsWithSameNameCommand) command;
		NodeManager nodeManager = BeanHelper.getNodeManager();
		Map resultMap = nodeManager.getNumberOfNodesWithSameNameForPorts(cmd.getPortPKs());
		
		return new GetNodesCountsWithSameNameCommandResult(resultMap);
	}
	
}
