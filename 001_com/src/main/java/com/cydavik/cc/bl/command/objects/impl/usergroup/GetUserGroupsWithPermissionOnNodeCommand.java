package com.cydavik.cc.bl.command.objects.impl.usergroup;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;

/**
 * Asks for the names of the user groups that have a permission on a node.
 */
public class GetUserGroupsWithPermissionOnNodeCommand extends AbstractCommand {

	private static final long serialVersionUID = 1581616239156945839L;

	private NodePK nodePK;

	/**
	 * Only the node key is sent; this command does not narrow the permission kind.
	 */
	public GetUserGroupsWithPermissionOnNodeCommand(NodePK nodePK) {
		this.nodePK = nodePK;
	}

	public NodePK getNodePK() {
		return nodePK;
	}
}
