/*
 * Delivers the new time zone of CommandCenter to listeners as a single value fixed by the
 * constructor.
 */
package com.cydavik.cc.bl.event.objects.timezone;

import com.cydavik.cc.bl.event.objects.CCEvent;
import java.util.TimeZone;

/**
 * Raised when the time zone of CommandCenter changed.
 */
public class CCTimeZoneChangedEvent extends CCEvent {
	private static final long serialVersionUID = -8746036210952814239L;

	/**
	 * The getter returns this same TimeZone instance, not a copy.
	 */
	private TimeZone timeZone;

	public CCTimeZoneChangedEvent(TimeZone timeZone) {
		this.timeZone = timeZone;
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}
}
