/*
 * Lists the node keys that belong to one node group, named by the command's group key. It returns
 * them together with that same key, so the caller can tell which group the list is for.
 */
package com.cydavik.cc.bl.command.executor.impl.nodegroup;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.GetAllNodePKInNodeGroupCommand;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.result.GetAllNodePKInNodeGroupCommandResult;
import com.cydavik.cc.bl.node.security.group.NodeGroupManager;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodeGroupPK;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class GetAllNodePKInNodeGroupCommandExecutor extends AbstractCommandExecutor {
	@Override
    public CommandResult executeImpl(Command command) throws Exception {

		GetAllNodePKInNodeGroupCommand cmd = (GetAllNodePKInNodeGroupCommand) command;
		NodeGroupManager nodeGroupManager = BeanHelper.getNodeGroupManager();
		// The key is read once and used both for the lookup and in the result, so the two always
		// refer to the same group.
		NodeGroupPK nodeGroupPK = cmd.getNodeGroupPK();
		Collection nodesPKInNodeGroup = nodeGroupManager.findAllNodePKInNodeGroup( getContext(), nodeGroupPK );

		return new GetAllNodePKInNodeGroupCommandResult( nodeGroupPK, nodesPKInNodeGroup );
	}
}
