package com.cydavik.cc.bl.event.objects.cluster;

import com.cydavik.cc.bl.event.objects.CCEvent;

/**
 * Raised when a former node of the cluster started in waiting mode at the given address.
 */
public class NodeStartedAsWaitingEvent extends CCEvent {
	private static final long serialVersionUID = -4645946106087302329L;

	private String waitingIp;

	/**
	 * The waiting address is stored as given text, without parsing or a null check.
	 */
	public NodeStartedAsWaitingEvent(String waitingIp) {
		this.waitingIp = waitingIp;
	}

	public String getWaitingIp() {
		return waitingIp;
	}
}
