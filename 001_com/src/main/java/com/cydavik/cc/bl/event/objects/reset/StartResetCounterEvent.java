package com.cydavik.cc.bl.event.objects.reset;

import com.cydavik.cc.bl.event.objects.CCEvent;

/**
 * Raised when a reset of CommandCenter was scheduled; the timeout is the countdown until it starts.
 */
public class StartResetCounterEvent extends CCEvent {
	private static final long serialVersionUID = 3955817161682222894L;

	/**
	 * Boxed, so the timeout may be null and must be checked before it is unboxed to a long.
	 */
	private Long resetTimeout;
	private String broadcastMessage;

	public StartResetCounterEvent(Long resetTimeout, String broadcastMessage) {
		this.resetTimeout = resetTimeout;
		this.broadcastMessage = broadcastMessage;
	}

	public Long getResetTimeout() {
		return resetTimeout;
	}

	public String getBroadcastMessage() {
		return broadcastMessage;
	}
}
