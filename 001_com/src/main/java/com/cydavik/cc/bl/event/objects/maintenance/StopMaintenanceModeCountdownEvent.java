/*
 * Announces cancelled maintenance mode with a single message. It is read through getUserMessage,
 * unlike the displayMessage of the cluster rebuild cancel event.
 */
package com.cydavik.cc.bl.event.objects.maintenance;

import com.cydavik.cc.bl.event.objects.CCEvent;

/**
 * Raised when scheduled maintenance mode was cancelled.
 */
public class StopMaintenanceModeCountdownEvent extends CCEvent {
	private static final long serialVersionUID = 1032471545452449521L;

	private String userMessage;

	public StopMaintenanceModeCountdownEvent(String userMessage) {
		this.userMessage = userMessage;
	}

	public String getUserMessage() {
		return userMessage;
	}
}
