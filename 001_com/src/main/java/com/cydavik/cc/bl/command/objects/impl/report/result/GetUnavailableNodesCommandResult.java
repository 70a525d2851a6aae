/*
 * Returns the unavailable nodes as a raw Set fixed at construction. Because it is a Set, each node
 * appears at most once, as judged by its equals method.
 */
package com.cydavik.cc.bl.command.objects.impl.report.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Set;

public class GetUnavailableNodesCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 1560886488197541563L;

	private Set unavailableNodes;

	public GetUnavailableNodesCommandResult(Set unavailableNodes) {
		this.unavailableNodes = unavailableNodes;
	}

	public Set getUnavailableNodes() {
		return unavailableNodes;
	}
}
