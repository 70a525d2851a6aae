/*
 * Announces that a scheduled cluster rebuild was cancelled, carrying only a message for display
 * that is fixed when the event is built.
 */
package com.cydavik.cc.bl.event.objects.cluster;

import com.cydavik.cc.bl.event.objects.CCEvent;

/**
 * Raised when a scheduled cluster rebuild was cancelled.
 */
public class StopClusterRebuildCountdownEvent extends CCEvent {
	private static final long serialVersionUID = 1501701541058509328L;

	private String displayMessage;

	public StopClusterRebuildCountdownEvent(String displayMessage) {
		this.displayMessage = displayMessage;
	}

	public String getDisplayMessage() {
		return displayMessage;
	}
}
