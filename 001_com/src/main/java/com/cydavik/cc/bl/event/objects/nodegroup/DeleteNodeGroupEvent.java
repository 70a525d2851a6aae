package com.cydavik.cc.bl.event.objects.nodegroup;

import com.cydavik.cc.bl.objects.persistable.node.pk.NodeGroupPK;

/**
 * Raised after a node group was deleted.
 */
public class DeleteNodeGroupEvent extends NodeGroupEvent {
	private static final long serialVersionUID = -4920061274804055231L;

	/**
	 * Only the key is carried; the deleted group itself is not.
	 */
	public DeleteNodeGroupEvent(NodeGroupPK nodeGroupPK) {
		super(nodeGroupPK);
	}
}
