package com.cydavik.cc.bl.event.objects.cluster;

import com.cydavik.cc.bl.event.objects.CCEvent;

/**
 * Raised when this node started as the primary node of a new cluster.
 */
public class NodeStartedInPrimaryModeEvent extends CCEvent {
	/**
	 * No fields; the type alone signals that this node became primary.
	 */
	private static final long serialVersionUID = 4216703101560296635L;
}
