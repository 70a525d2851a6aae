package com.cydavik.cc.bl.event.objects.restore;

import com.cydavik.cc.bl.event.objects.CCEvent;

/**
 * Raised when a scheduled restore was cancelled or failed.
 */
public class StopRestoreCounterEvent extends CCEvent {
	private static final long serialVersionUID = -8723052695107309948L;

	/**
	 * Cancellation and failure share this one message; no other field distinguishes them.
	 */
	private String userMessage;

	public StopRestoreCounterEvent(String userMessage) {
		this.userMessage = userMessage;
	}

	public String getUserMessage() {
		return userMessage;
	}
}
