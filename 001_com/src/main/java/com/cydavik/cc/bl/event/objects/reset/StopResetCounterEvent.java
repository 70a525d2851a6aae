package com.cydavik.cc.bl.event.objects.reset;

import com.cydavik.cc.bl.event.objects.CCEvent;

/**
 * Raised when a scheduled reset was cancelled or failed.
 */
public class StopResetCounterEvent extends CCEvent {
	private static final long serialVersionUID = 2506123603940789346L;

	/**
	 * One message serves both cancellation and failure; no field tells the two apart.
	 */
	private String userMessage;

	public StopResetCounterEvent(String userMessage) {
		this.userMessage = userMessage;
	}

	public String getUserMessage() {
		return userMessage;
	}
}
