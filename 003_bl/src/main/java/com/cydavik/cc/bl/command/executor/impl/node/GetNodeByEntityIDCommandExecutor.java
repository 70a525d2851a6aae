/*
 * Looks up a node by its entity ID through the node manager and returns it in a result, throwing a
 * permission exception if the logged-in user lacks view permission on the node found.
 */
package com.cydavik.cc.bl.command.executor.impl.node;

import com.cydavik.cc.bl.appliance.managers.exceptions.PermissionOnNodeDeniedException;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.GetNodeByEntityIDCommand;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetNodeCommandResult;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.util.BeanHelper;

public class GetNodeByEntityIDCommandExecutor extends AbstractCommandExecutor {

    private static final long serialVersionUID = -7386171752490100763L; 
	
	public CommandResult executeImpl(Command command) throws Exception{
		// The cast assumes the command is a GetNodeByEntityIDCommand; any other command type fails
		// here with a ClassCastException.
		GetNodeByEntityIDCommand cmd = (GetNodeByEntityIDCommand) command;
		NodeManager nodeManager = BeanHelper.getNodeManager();
		Node node = nodeManager.getNodeByEntityID(cmd.getEntityID());
		// A null node skips the permission check, so an unknown entity ID returns a result holding
		// null instead of an error.
		if (node != null && !BeanHelper.getNodeSecurityManager().isUserHavingViewPermissionOnNode(ctx.getLoggedUserName(), (NodePK)node.getPrimaryKey())) {
			throw new PermissionOnNodeDeniedException("You do not have permission to access this node at this time");
		}
		return new GetNodeCommandResult(node);
	}
	
}
