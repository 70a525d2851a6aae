/*
 * Wraps a raw collection of favorite nodes and returns the same reference.
 */
package com.cydavik.cc.bl.command.objects.impl.node.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

public class GetFavoriteNodesCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 567860944611863693L;

	private Collection favoriteNodes;

	public GetFavoriteNodesCommandResult(Collection favoriteNodes) {
		this.favoriteNodes = favoriteNodes;
	}

	public Collection getFavoriteNodes() {
		return favoriteNodes;
	}
}
