/*
 * Asks for a node's interfaces by NodePK; the key is stored without a null check and the getter
 * returns it unchanged.
 */
package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;

/**
 * Gets all interfaces of a node.
 */
public class GetAllInterfacesForNodeCommand extends AbstractCommand {

	private static final long serialVersionUID = -971083892302568342L;

	private NodePK nodePK;

	public GetAllInterfacesForNodeCommand(NodePK nodePK) {
		this.nodePK = nodePK;
	}

	public NodePK getNodePK() {
		return nodePK;
	}
}
