package com.cydavik.cc.bl.event.objects.node;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;

/**
 * Raised when a node was added to the recent nodes of a user.
 */
public class AddNodeToRecentEvent extends CCEvent {
	private static final long serialVersionUID = -1176462260541939923L;

	/**
	 * Extends CCEvent rather than NodeEvent, so it keeps its own node key and does not match an
	 * instanceof NodeEvent test.
	 */
	private NodePK nodePK;
	private UserPK userPK;

	public AddNodeToRecentEvent(NodePK nodePK, UserPK userPK) {
		this.nodePK = nodePK;
		this.userPK = userPK;
	}

	public NodePK getNodePK() {
		return nodePK;
	}

	public UserPK getUserPK() {
		return userPK;
	}
}
