/*
 * Event holding a node key and a user key, both set once by the constructor and read only through
 * getters. It extends CCEvent directly, so it is not a NodeEvent, and handlers that test for
 * NodeEvent will not match it.
 */
package com.cydavik.cc.bl.event.objects.node;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;

/**
 * Raised when a user added a node to the favorites.
 */
public class AddNodeToFavoritesEvent extends CCEvent {
	private static final long serialVersionUID = 1990066203067482541L;

	private NodePK nodePK;
	private UserPK userPK;

	public AddNodeToFavoritesEvent(NodePK nodePK, UserPK userPK) {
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
