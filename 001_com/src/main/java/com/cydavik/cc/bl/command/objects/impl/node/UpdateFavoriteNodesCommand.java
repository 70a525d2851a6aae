/*
 * Carries the set of node keys that should replace the user's favorites.
 */
package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

import java.util.Collection;

/**
 * Replaces the favorite nodes (keys) of the logged user.
 */
public class UpdateFavoriteNodesCommand extends AbstractCommand {

	private static final long serialVersionUID = -2180715089045610318L;

	/**
	 * Raw Collection, so the compiler does not check the element type.
	 */
	private Collection favoriteNodesPKs;

	public UpdateFavoriteNodesCommand(Collection favoriteNodesPKs) {
		this.favoriteNodesPKs = favoriteNodesPKs;
	}

	/**
	 * Returns the stored collection itself, not a copy, so a caller's changes to it show up in
	 * this command.
	 */
	public Collection getFavoriteNodesPKs() {
		return favoriteNodesPKs;
	}
}
