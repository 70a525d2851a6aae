package com.cydavik.cc.bl.event.objects.shutdown;

import com.cydavik.cc.bl.event.objects.CCEvent;

/**
 * Raised when a shutdown (or a restart, when the flag is set) was scheduled; the timeout is
 * the countdown until it starts.
 */
public class StartShutdownCounterEvent extends CCEvent {
	private static final long serialVersionUID = -7546607123776476677L;

	private Long shutdownTimeout;
	private String broadcastMessage;
	/**
	 * Boxed Boolean where true means restart and null is possible, so compare with Boolean.TRUE
	 * rather than unboxing. The stop event uses a primitive flag instead.
	 */
	private Boolean restart;

	public StartShutdownCounterEvent(Long shutdownTimeout, String broadcastMessage, Boolean restart) {
		this.shutdownTimeout = shutdownTimeout;
		this.broadcastMessage = broadcastMessage;
		this.restart = restart;
	}

	public Long getShutdownTimeout() {
		return shutdownTimeout;
	}

	public String getBroadcastMessage() {
		return broadcastMessage;
	}

	public Boolean getRestart() {
		return restart;
	}
}
