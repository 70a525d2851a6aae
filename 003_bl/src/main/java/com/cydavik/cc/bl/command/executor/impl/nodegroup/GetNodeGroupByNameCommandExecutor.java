/*
 * Looks up a single node group by its name and returns it in a GetNodeGroupCommandResult, the same
 * result type used by the lookup by key.
 */
package com.cydavik.cc.bl.command.executor.impl.nodegroup;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.GetNodeGroupByNameCommand;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.result.GetNodeGroupCommandResult;
import com.cydavik.cc.bl.node.security.group.NodeGroupManager;
import com.cydavik.cc.bl.objects.persistable.node.NodeGroup;
import com.cydavik.cc.bl.util.BeanHelper;

public class GetNodeGroupByNameCommandExecutor extends AbstractCommandExecutor {
	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		GetNodeGroupByNameCommand cmd = (GetNodeGroupByNameCommand) command;

		NodeGroupManager nodeGroupManager = BeanHelper.getNodeGroupManager();

		// The group is wrapped as the manager returns it; no null or not-found check is made here.
		NodeGroup nodeGroup = nodeGroupManager.getNodeGroupByName( getContext(), cmd.getGroupName() );

		return new GetNodeGroupCommandResult( nodeGroup );
	}
}
