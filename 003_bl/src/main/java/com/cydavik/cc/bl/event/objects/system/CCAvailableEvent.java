package com.cydavik.cc.bl.event.objects.system;

import com.cydavik.cc.bl.event.objects.cluster.ClusterEvent;

/**
 * Sent when this node became available in its cluster mode.
 */
public class CCAvailableEvent extends ClusterEvent {
	private static final long serialVersionUID = 1564772279740273863L;

	/**
	 * Leaves the cluster message null, for senders that have no trap text.
	 */
	public CCAvailableEvent() {
	}

	public CCAvailableEvent(String clusterMessage) {
		setClusterMessage(clusterMessage);
	}
}
