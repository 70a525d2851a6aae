package com.cydavik.cc.bl.event.objects.node;

import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import java.util.Collection;

/**
 * Raised after a node was added, with the interfaces that were added with it.
 */
public class AddNodeEvent extends NodeEvent {
	private static final long serialVersionUID = -983997751017133386L;

	private Collection addedInterfaces;

	/**
	 * The collection is kept by reference, not copied, so later changes by the caller show in the
	 * event.
	 */
	public AddNodeEvent(NodePK nodePK, Collection addedInterfaces) {
		super(nodePK);
		this.addedInterfaces = addedInterfaces;
	}

	public Collection getAddedInterfaces() {
		return addedInterfaces;
	}
}
