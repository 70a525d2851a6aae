package com.cydavik.cc.bl.event.objects.cluster;

import com.cydavik.cc.bl.event.objects.CCEvent;

/**
 * Raised when this node left the cluster and became standalone.
 */
public class NodeLeaveClusterEvent extends CCEvent {
	/**
	 * No fields; the event type alone carries the change of mode.
	 */
	private static final long serialVersionUID = -1485724961714793026L;
}
