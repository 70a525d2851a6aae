package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

import java.util.Collection;

/**
 * Removes nodes (keys) from the favorite nodes of the logged user.
 */
public class DeleteFavoriteNodesCommand extends AbstractCommand {

	private static final long serialVersionUID = 937593134297408923L;

	/**
	 * This is a raw collection of node keys, so several favorites go in one command and element
	 * types are not checked.
	 */
	private Collection favoriteNodesPKs;

	public DeleteFavoriteNodesCommand(Collection favoriteNodesPKs) {
		this.favoriteNodesPKs = favoriteNodesPKs;
	}

	public Collection getFavoriteNodesPKs() {
		return favoriteNodesPKs;
	}
}
