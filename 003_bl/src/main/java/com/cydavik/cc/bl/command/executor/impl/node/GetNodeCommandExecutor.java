/*
 * Loads a node by its primary key and stamps it with the logged-in user's virtual media permission
 * before returning it.
 */
package com.cydavik.cc.bl.command.executor.impl.node;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.GetNodeCommand;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetNodeCommandResult;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.objects.dto.security.VirtualMediaPermission;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.util.BeanHelper;

public class GetNodeCommandExecutor extends AbstractCommandExecutor{
	
	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		GetNodeCommand cmd = (GetNodeCommand)command;
		NodeManager nodeManager = BeanHelper.getNodeManager();
		Node node = nodeManager.getNode(ctx, cmd.getPrimaryKey());
		//set the virtual media permissions
        VirtualMediaPermission vmPermission = BeanHelper.getNodeSecurityManager()
								        		.getUserVirtualMediaPermissionOnNode(ctx.getLoggedUserName(), (NodePK)node.getPrimaryKey());
        // The permission is looked up with the key read back from the loaded node and stored as an
        // integer. This changes the node object itself, so the returned node carries a value that
        // belongs to the current user.
        node.setVirtualMediaPermission(vmPermission.toInteger());

		return new GetNodeCommandResult(node);
	}
		
}
