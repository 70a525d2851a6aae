/*
 * Returns two node sets, viewable and controllable. Each is a raw Set, so duplicates within one
 * set are excluded by equals, but element types are unchecked.
 */
package com.cydavik.cc.bl.command.objects.impl.node.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Set;

public class GetAllNodesCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -653321974153931111L;

	private Set viewableNodes;
	private Set controllableNodes;

	/**
	 * The sets are independent references, and either may be null.
	 */
	public GetAllNodesCommandResult(Set viewableNodes, Set controllableNodes) {
		this.viewableNodes = viewableNodes;
		this.controllableNodes = controllableNodes;
	}

	public Set getViewableNodes() {
		return viewableNodes;
	}

	public Set getControllableNodes() {
		return controllableNodes;
	}
}
