package com.cydavik.cc.bl.event.objects.shutdown;

import com.cydavik.cc.bl.event.objects.CCEvent;

/**
 * Raised when a scheduled shutdown or restart was cancelled or failed.
 */
public class StopShutdownCounterEvent extends CCEvent {
	private static final long serialVersionUID = 4659156940439152275L;

	private String userMessage;
	/**
	 * Primitive, so it cannot be null and defaults to false, unlike the boxed flag of the start
	 * event.
	 */
	private boolean restart;

	public StopShutdownCounterEvent(String userMessage, boolean restart) {
		this.userMessage = userMessage;
		this.restart = restart;
	}

	public String getUserMessage() {
		return userMessage;
	}

	public boolean isRestart() {
		return restart;
	}
}
