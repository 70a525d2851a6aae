/*
 * Fetches one node-to-node-group relation object from the node group manager and returns it in a
 * freshly built result object.
 */
package com.cydavik.cc.bl.command.executor.impl.nodegroup;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.result.GetNodeToNodeGroupRelationsCommandResult;
import com.cydavik.cc.bl.node.security.group.NodeGroupManager;
import com.cydavik.cc.bl.objects.dto.node.NodeToNodeGroupRelation;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 * CommandExecutor for getNodeToNodeGroupRelationsCommand. 
 */
public class GetNodeToNodeGroupRelationsCommandExecutor extends AbstractCommandExecutor{

	/**
	 * The command argument is never cast or read, so every Command reaching this executor yields
	 * the same kind of lookup with no parameters.
	 */
	public CommandResult executeImpl(Command toExecute) throws Exception {
		NodeGroupManager  nodeGroupManager = BeanHelper.getNodeGroupManager();
		// This call passes no context or user name, unlike the other manager lookups in these
		// executors.
		NodeToNodeGroupRelation relation = nodeGroupManager.getNodeToNodeGroupRelation();
		GetNodeToNodeGroupRelationsCommandResult result = new GetNodeToNodeGroupRelationsCommandResult();
		result.setRelation(relation);
		return result;
	}
}
