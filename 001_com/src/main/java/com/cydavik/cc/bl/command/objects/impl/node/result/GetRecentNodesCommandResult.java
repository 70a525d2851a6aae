/*
 * Wraps a raw collection of recent nodes, returned by reference.
 */
package com.cydavik.cc.bl.command.objects.impl.node.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

public class GetRecentNodesCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 2133461230438438103L;

	private Collection recentNodes;

	public GetRecentNodesCommandResult(Collection recentNodes) {
		this.recentNodes = recentNodes;
	}

	public Collection getRecentNodes() {
		return recentNodes;
	}
}
