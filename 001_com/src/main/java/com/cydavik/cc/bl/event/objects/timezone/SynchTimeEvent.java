package com.cydavik.cc.bl.event.objects.timezone;

import com.cydavik.cc.bl.event.objects.CCEvent;
import java.util.Calendar;

/**
 * Carries the server time so that clients can adjust their clocks.
 */
public class SynchTimeEvent extends CCEvent {
	private static final long serialVersionUID = 3354460977599764016L;

	/**
	 * Calendar is mutable and stored without a copy, so senders must not reuse it after raising
	 * the event.
	 */
	private Calendar actualTime;

	public SynchTimeEvent(Calendar actualTime) {
		this.actualTime = actualTime;
	}

	public Calendar getActualTime() {
		return actualTime;
	}
}
