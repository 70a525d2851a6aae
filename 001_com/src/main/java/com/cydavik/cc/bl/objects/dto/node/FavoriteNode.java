package com.cydavik.cc.bl.objects.dto.node;

/**
 * A favorite node of a user, with its place in the user's list.
 */
public class FavoriteNode extends NodeViewData {

	private static final long serialVersionUID = -1396707511888547L;

	/**
	 * Starts null. Nothing here checks the index for range or duplicates.
	 */
	private Integer nodeFavoriteIndex;

	public Integer getNodeFavoriteIndex() {
		return this.nodeFavoriteIndex;
	}

	public void setNodeFavoriteIndex(Integer nodeFavoriteIndex) {
		this.nodeFavoriteIndex = nodeFavoriteIndex;
	}
}
