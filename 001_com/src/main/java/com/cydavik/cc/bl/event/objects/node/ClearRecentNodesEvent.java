/*
 * Event that carries only the key of the user whose recent nodes were cleared; the key is stored
 * as given and has no setter.
 */
package com.cydavik.cc.bl.event.objects.node;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;

/**
 * Raised when a user cleared the recent nodes.
 */
public class ClearRecentNodesEvent extends CCEvent {
	private static final long serialVersionUID = 4219541857882708045L;

	private UserPK userPK;

	public ClearRecentNodesEvent(UserPK userPK) {
		this.userPK = userPK;
	}

	public UserPK getUserPK() {
		return userPK;
	}
}
