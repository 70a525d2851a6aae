package com.cydavik.cc.bl.event.objects.inactivity;

import com.cydavik.cc.bl.event.objects.CCEvent;

/**
 * Raised when the inactivity timeout (in seconds) of mobile sessions changed.
 */
public class MobileInactivityTimeoutChangedEvent extends CCEvent {
	private static final long serialVersionUID = -7036398152967468473L;

	/**
	 * Boxed and unchecked, so null or a negative value can arrive.
	 */
	private Integer timeOut;

	public MobileInactivityTimeoutChangedEvent(Integer timeOut) {
		this.timeOut = timeOut;
	}

	public Integer getTimeOut() {
		return timeOut;
	}
}
