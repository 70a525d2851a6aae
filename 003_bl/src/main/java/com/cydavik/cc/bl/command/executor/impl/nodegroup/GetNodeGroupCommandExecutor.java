/*
 * Fetches one node group by the key carried in the command and returns it in a
 * GetNodeGroupCommandResult.
 */
package com.cydavik.cc.bl.command.executor.impl.nodegroup;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.GetNodeGroupCommand;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.result.GetNodeGroupCommandResult;
import com.cydavik.cc.bl.node.security.group.NodeGroupManager;
import com.cydavik.cc.bl.objects.persistable.node.NodeGroup;
import com.cydavik.cc.bl.util.BeanHelper;

public class GetNodeGroupCommandExecutor extends AbstractCommandExecutor {
	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		GetNodeGroupCommand cmd = (GetNodeGroupCommand) command;
		NodeGroupManager nodeGroupManager = BeanHelper.getNodeGroupManager();

		// The context and key are handed straight to the manager, and the group is wrapped without
		// any check, so a null from the manager reaches the caller as is.
		NodeGroup nodeGroup = nodeGroupManager.getNodeGroup( getContext(), cmd.getNodeGroupPK() );

		return new GetNodeGroupCommandResult( nodeGroup );
	}
}
