/*
 * Event pairing a user key with a raw collection of favorite node keys and extending CCEvent
 * directly.
 */
package com.cydavik.cc.bl.event.objects.node;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import java.util.Collection;

/**
 * Raised when a user removed nodes from the favorites.
 */
public class DeleteFavoritesNodesEvent extends CCEvent {
	private static final long serialVersionUID = -6603364483490542207L;

	/**
	 * The constructor keeps the caller's collection reference rather than a copy, so later changes
	 * by the caller show through the getter.
	 */
	private Collection favoriteNodesPKs;
	private UserPK userPK;

	public DeleteFavoritesNodesEvent(Collection favoriteNodesPKs, UserPK userPK) {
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
