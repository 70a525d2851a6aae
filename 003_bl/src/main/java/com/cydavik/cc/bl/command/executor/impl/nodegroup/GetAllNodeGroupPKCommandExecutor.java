/*
 * Returns the keys of all node groups, as found by findAllNodeGroupPK, wrapped in a
 * GetAllNodeGroupsCommandResult; the command object itself is not read.
 */
package com.cydavik.cc.bl.command.executor.impl.nodegroup;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.result.GetAllNodeGroupsCommandResult;
import com.cydavik.cc.bl.node.security.group.NodeGroupManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class GetAllNodeGroupPKCommandExecutor extends AbstractCommandExecutor {
	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		NodeGroupManager nodeGroupManager = BeanHelper.getNodeGroupManager();

		// The true flag is passed to the manager unchanged and takes effect inside
		// findAllNodeGroupPK.
		Collection nodeGroupPKs = nodeGroupManager.findAllNodeGroupPK( getContext(), true );

		return new GetAllNodeGroupsCommandResult( nodeGroupPKs );
	}
}
