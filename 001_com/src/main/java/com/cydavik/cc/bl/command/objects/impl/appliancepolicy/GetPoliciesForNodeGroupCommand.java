/*
 * Same shape as the appliance-group variant but keyed by a NodeGroupPK, which is set once in the
 * constructor and returned unchanged.
 */
package com.cydavik.cc.bl.command.objects.impl.appliancepolicy;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodeGroupPK;

/**
 * Gets the policies that use a node group.
 */
public class GetPoliciesForNodeGroupCommand extends AbstractCommand {

	private static final long serialVersionUID = 3187960209439660811L;

	protected NodeGroupPK nodeGroupPK;

	public GetPoliciesForNodeGroupCommand(NodeGroupPK nodeGroupPK) {
		super();
		this.nodeGroupPK = nodeGroupPK;
	}

	public NodeGroupPK getNodeGroupPK() {
		return nodeGroupPK;
	}
}
