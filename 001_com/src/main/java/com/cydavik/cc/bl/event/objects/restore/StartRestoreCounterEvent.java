package com.cydavik.cc.bl.event.objects.restore;

import com.cydavik.cc.bl.event.objects.CCEvent;

/**
 * Raised when a restore of CommandCenter was scheduled; the timeout is the countdown until it starts.
 */
public class StartRestoreCounterEvent extends CCEvent {
	private static final long serialVersionUID = -6302293823456000809L;

	/**
	 * Boxed like the reset timeout, so it may be null; unboxing it without a check throws a
	 * NullPointerException.
	 */
	private Long restoreTimeout;
	private String broadcastMessage;

	public StartRestoreCounterEvent(Long restoreTimeout, String broadcastMessage) {
		this.restoreTimeout = restoreTimeout;
		this.broadcastMessage = broadcastMessage;
	}

	public Long getRestoreTimeout() {
		return restoreTimeout;
	}

	public String getBroadcastMessage() {
		return broadcastMessage;
	}
}
