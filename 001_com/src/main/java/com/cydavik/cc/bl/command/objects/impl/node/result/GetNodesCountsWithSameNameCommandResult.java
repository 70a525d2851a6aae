/*
 * Wraps a raw Map of counts keyed by port key; its key and value types are not enforced.
 */
package com.cydavik.cc.bl.command.objects.impl.node.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Map;

public class GetNodesCountsWithSameNameCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 429518250807286621L;

	private Map portPkToNodesCount;

	/**
	 * Stored by reference, so changes by the producer after construction show through the getter.
	 */
	public GetNodesCountsWithSameNameCommandResult(Map portPkToNodesCount) {
		this.portPkToNodesCount = portPkToNodesCount;
	}

	public Map getPortPkToNodesCount() {
		return portPkToNodesCount;
	}
}
