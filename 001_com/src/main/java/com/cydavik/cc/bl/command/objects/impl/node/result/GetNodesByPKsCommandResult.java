/*
 * Returns nodes alongside a map from node key to interfaces. Both are raw types, and nothing here
 * checks that the map keys match the nodes in the collection.
 */
package com.cydavik.cc.bl.command.objects.impl.node.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;
import java.util.Map;

public class GetNodesByPKsCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -87532193116678465L;

	private Collection nodes;
	private Map nodePKToNodeInterfacesMap;

	/**
	 * Both references are stored unchanged, so either may be null.
	 */
	public GetNodesByPKsCommandResult(Collection nodes, Map nodePKToNodeInterfacesMap) {
		this.nodes = nodes;
		this.nodePKToNodeInterfacesMap = nodePKToNodeInterfacesMap;
	}

	public Collection getNodes() {
		return nodes;
	}

	public Map getNodePKToNodeInterfacesMap() {
		return nodePKToNodeInterfacesMap;
	}
}
