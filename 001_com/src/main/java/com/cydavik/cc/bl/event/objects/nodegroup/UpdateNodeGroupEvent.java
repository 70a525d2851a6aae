package com.cydavik.cc.bl.event.objects.nodegroup;

import com.cydavik.cc.bl.objects.persistable.node.pk.NodeGroupPK;

/**
 * Raised after a node group was updated; names the users whose access changed.
 */
public class UpdateNodeGroupEvent extends NodeGroupEvent {
	private static final long serialVersionUID = 3909506386812073162L;

	private String[] userNamesToNotify;

	/**
	 * The array is kept, not copied, and the getter returns that same array, so writes to it
	 * change the event.
	 */
	public UpdateNodeGroupEvent(NodeGroupPK nodeGroupPK, String[] userNamesToNotify) {
		super(nodeGroupPK);
		this.userNamesToNotify = userNamesToNotify;
	}

	public String[] getUserNamesToNotify() {
		return userNamesToNotify;
	}
}
