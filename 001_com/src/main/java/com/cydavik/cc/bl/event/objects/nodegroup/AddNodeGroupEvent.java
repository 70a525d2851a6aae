package com.cydavik.cc.bl.event.objects.nodegroup;

import com.cydavik.cc.bl.objects.persistable.node.pk.NodeGroupPK;

/**
 * Raised after a node group was added.
 */
public class AddNodeGroupEvent extends NodeGroupEvent {
	private static final long serialVersionUID = -5737287950293091544L;

	/**
	 * Only the group key is carried, not the group's contents.
	 */
	public AddNodeGroupEvent(NodeGroupPK nodeGroupPK) {
		super(nodeGroupPK);
	}
}
