package com.cydavik.cc.bl.event.objects.node;

import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import java.util.Collection;

/**
 * Raised when the category elements of a node were changed.
 */
public class UpdateNodeElementsEvent extends NodeEvent {
	private static final long serialVersionUID = 5639713735749181422L;

	private Collection elements;

	/**
	 * The elements collection is raw and stored by reference; nothing checks it for null or empty.
	 */
	public UpdateNodeElementsEvent(NodePK nodePK, Collection elements) {
		super(nodePK);
		this.elements = elements;
	}

	public Collection getElements() {
		return elements;
	}
}
