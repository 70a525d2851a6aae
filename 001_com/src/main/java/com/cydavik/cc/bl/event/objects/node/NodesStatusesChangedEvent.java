package com.cydavik.cc.bl.event.objects.node;

import com.cydavik.cc.bl.event.objects.CCEvent;
import java.util.Map;

/**
 * Raised when the status of several nodes changed; maps each node key to its new status.
 */
public class NodesStatusesChangedEvent extends CCEvent {
	private static final long serialVersionUID = 7687931874346085773L;

	/**
	 * Raw map from node key to new status, kept by reference; old statuses are not carried.
	 */
	private Map nodeStatuses;

	public NodesStatusesChangedEvent(Map nodeStatuses) {
		this.nodeStatuses = nodeStatuses;
	}

	public Map getNodeStatuses() {
		return nodeStatuses;
	}
}
