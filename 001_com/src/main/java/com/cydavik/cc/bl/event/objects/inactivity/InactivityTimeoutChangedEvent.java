package com.cydavik.cc.bl.event.objects.inactivity;

import com.cydavik.cc.bl.event.objects.CCEvent;

/**
 * Raised when the session inactivity timeout (in seconds) changed.
 */
public class InactivityTimeoutChangedEvent extends CCEvent {
	private static final long serialVersionUID = 1529389901725232838L;

	/**
	 * Boxed Integer, so it may be null; no range check is made.
	 */
	private Integer timeOut;

	public InactivityTimeoutChangedEvent(Integer timeOut) {
		this.timeOut = timeOut;
	}

	public Integer getTimeOut() {
		return timeOut;
	}
}
