/*
 * Event pairing a user key with a raw collection of favorite node keys and extending CCEvent
 * directly.
 */
package com.cydavik.cc.bl.event.objects.node;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import java.util.Collection;

/**
 * Raised when a user changed the favorite nodes.
 */
public class UpdateFavoritesNodesEvent extends CCEvent {
	private static final long serialVersionUID = -6634120529684045892L;

	/**
	 * The caller's collection reference is kept without copying, so the event shares it with the
	 * code that raised it.
	 */
	private Collection favoriteNodesPKs;
	private UserPK userPK;

	public UpdateFavoritesNodesEvent(Collection favoriteNodesPKs, UserPK userPK) {
		this.favoriteNodesPKs = favoriteNodesPKs;
		this.userPK = userPK;
	}

	public Collection getFavoriteNodesPKs() {
		return favoriteNodesPKs;
	}

	public UserPK getUserPK() {
		return userPK;
	}
}
