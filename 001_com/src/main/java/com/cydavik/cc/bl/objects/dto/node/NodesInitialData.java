/*
 * Groups what the client loads about nodes in one object: a CategoryCustomView, a set of node
 * data, and a NodeToNodeGroupRelation that maps node keys to lists of groups. It only stores the
 * references it is given.
 */
package com.cydavik.cc.bl.objects.dto.node;

import com.cydavik.cc.bl.objects.dto.DTOObject;
import com.cydavik.cc.bl.objects.persistable.category.CategoryCustomView;
import java.util.Set;

/**
 * Everything the client loads about nodes at start: the view, node data and group relation.
 */
public class NodesInitialData extends DTOObject {

	private static final long serialVersionUID = -829724080593283595L;

	private CategoryCustomView view;
	/**
	 * Raw Set, so which elements count as duplicates depends on the elements' own equals and
	 * hashCode.
	 */
	private Set nodesData;
	private NodeToNodeGroupRelation nodeToNodeGroupRelation;
	/**
	 * Primitive long, so it reads 0 when never set.
	 */
	private long expireAfter;

	public CategoryCustomView getView() {
		return this.view;
	}

	public void setView(CategoryCustomView view) {
		this.view = view;
	}

	public Set getNodesData() {
		return this.nodesData;
	}

	public void setNodesData(Set nodesData) {
		this.nodesData = nodesData;
	}

	public NodeToNodeGroupRelation getNodeToNodeGroupRelation() {
		return this.nodeToNodeGroupRelation;
	}

	public void setNodeToNodeGroupRelation(NodeToNodeGroupRelation nodeToNodeGroupRelation) {
		this.nodeToNodeGroupRelation = nodeToNodeGroupRelation;
	}

	public long getExpireAfter() {
		return this.expireAfter;
	}

	public void setExpireAfter(long expireAfter) {
		this.expireAfter = expireAfter;
	}
}
