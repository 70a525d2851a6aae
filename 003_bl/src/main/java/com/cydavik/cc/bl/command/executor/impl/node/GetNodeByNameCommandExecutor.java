/*
 * Fetches a node by its name and returns it only if the logged-in user holds view permission on
 * it. The lookup has to come before the permission check, because the check needs the node's
 * primary key, which is read from the loaded node.
 */
package com.cydavik.cc.bl.command.executor.impl.node;

import com.cydavik.cc.bl.appliance.managers.exceptions.PermissionOnNodeDeniedException;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.GetNodeByNameCommand;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetNodeByNameCommandResult;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.node.security.NodeSecurityManager;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.util.BeanHelper;

public class GetNodeByNameCommandExecutor extends AbstractCommandExecutor{
	
	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		GetNodeByNameCommand cmd = (GetNodeByNameCommand)command;
		NodeManager nodeManager = BeanHelper.getNodeManager();
		NodeSecurityManager nodeSecurityManager = BeanHelper.getNodeSecurityManager();
		Node node = nodeManager.getNodeByName(cmd.getNodeName());
		// A denied check throws rather than returning an empty result, so callers tell denial
		// apart from success by catching PermissionOnNodeDeniedException.
		if (!nodeSecurityManager.isUserHavingViewPermissionOnNode(ctx.getLoggedUserName(), (NodePK)node.getPrimaryKey())) {
			throw new PermissionOnNodeDeniedException("You do not have permission to access this node at this time");
		}
		return new GetNodeByNameCommandResult(node);
	}
		
}
