package com.cydavik.cc.bl.event.objects.cluster;

import com.cydavik.cc.bl.event.objects.CCEvent;

/**
 * Raised when this standalone node is joining the cluster of the given primary node.
 */
public class StanaloneIsJoiningEvent extends CCEvent {
	private static final long serialVersionUID = -5619653667036540285L;

	private String joinedTo;

	/**
	 * joinedTo names the primary node being joined, stored as given without checks.
	 */
	public StanaloneIsJoiningEvent(String joinedTo) {
		this.joinedTo = joinedTo;
	}

	public String getJoinedTo() {
		return joinedTo;
	}
}
