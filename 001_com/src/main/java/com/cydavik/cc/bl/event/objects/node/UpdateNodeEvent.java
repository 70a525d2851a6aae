package com.cydavik.cc.bl.event.objects.node;

import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import java.util.Collection;

/**
 * Raised after a node was updated, with all its interfaces. When only the interfaces that
 * are not out of band changed, the flag is set.
 */
public class UpdateNodeEvent extends NodeEvent {
	private static final long serialVersionUID = 8065466445455041241L;

	/**
	 * Holds all interfaces of the node, kept by reference.
	 */
	private Collection interfaces;
	private boolean updateOnlyNonOutOfBandInterfaces;

	public UpdateNodeEvent(NodePK nodePK, Collection interfaces, boolean updateOnlyNonOutOfBandInterfaces) {
		super(nodePK);
		this.interfaces = interfaces;
		this.updateOnlyNonOutOfBandInterfaces = updateOnlyNonOutOfBandInterfaces;
	}

	/**
	 * Defaults the flag to false, so the update is not limited to the interfaces that are not out
	 * of band.
	 */
	public UpdateNodeEvent(NodePK nodePK, Collection interfaces) {
		this(nodePK, interfaces, false);
	}

	public Collection getInterfaces() {
		return interfaces;
	}

	public boolean isUpdateOnlyNonOutOfBandInterfaces() {
		return updateOnlyNonOutOfBandInterfaces;
	}
}
