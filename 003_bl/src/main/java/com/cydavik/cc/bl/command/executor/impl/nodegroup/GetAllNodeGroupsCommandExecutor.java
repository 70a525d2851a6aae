/*
 * Loads every node group for the caller's context and returns them in a
 * GetAllNodeGroupsCommandResult. This is the same result type the key-listing executor uses, but
 * here it holds what findAllNodeGroups returns rather than keys.
 */
package com.cydavik.cc.bl.command.executor.impl.nodegroup;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.GetAllNodeGroupsCommand;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.result.GetAllNodeGroupsCommandResult;
import com.cydavik.cc.bl.node.security.group.NodeGroupManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class GetAllNodeGroupsCommandExecutor extends AbstractCommandExecutor {

	private static final long serialVersionUID = -1277426323819520318L;
	
	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		GetAllNodeGroupsCommand cmd = (GetAllNodeGroupsCommand) command;
		NodeGroupManager nodeGroupManager = BeanHelper.getNodeGroupManager();

		// The collection goes into the result exactly as the manager returns it, with no filtering
		// or sorting here.
		Collection  allNodeGroups = nodeGroupManager.findAllNodeGroups( getContext() );

		return  new GetAllNodeGroupsCommandResult( allNodeGroups );
	}
}
