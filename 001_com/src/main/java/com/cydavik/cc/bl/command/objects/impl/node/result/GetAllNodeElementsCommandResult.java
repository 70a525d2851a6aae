/*
 * Returns a node key together with its elements, so the receiver can tell which node the elements
 * came from.
 */
package com.cydavik.cc.bl.command.objects.impl.node.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;

import java.util.Collection;

public class GetAllNodeElementsCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -1369390326781825863L;

	private NodePK nodePK;
	private Collection elements;

	/**
	 * Neither value is checked or copied, so a null key or collection passes through.
	 */
	public GetAllNodeElementsCommandResult(NodePK nodePK, Collection elements) {
		this.nodePK = nodePK;
		this.elements = elements;
	}

	public NodePK getNodePK() {
		return nodePK;
	}

	public Collection getElements() {
		return elements;
	}
}
