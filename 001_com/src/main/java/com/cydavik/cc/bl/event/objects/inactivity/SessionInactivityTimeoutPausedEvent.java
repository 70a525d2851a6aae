/*
 * Carries one session's login id and info together with a flag. The same event class serves both
 * directions, so a listener branches on isPaused and not on the event type.
 */
package com.cydavik.cc.bl.event.objects.inactivity;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;

/**
 * Pauses or resumes the inactivity timeout of the given session while a long command runs.
 */
public class SessionInactivityTimeoutPausedEvent extends CCEvent {
	private static final long serialVersionUID = 8481459276322891467L;

	private CCLoginID loginID;
	private CCLoginInfo loginInfo;
	/**
	 * Primitive, so it is never null; it is fixed at construction.
	 */
	private boolean paused;

	public SessionInactivityTimeoutPausedEvent(CCLoginID loginID, CCLoginInfo loginInfo, boolean paused) {
		this.loginID = loginID;
		this.loginInfo = loginInfo;
		this.paused = paused;
	}

	public CCLoginID getLoginID() {
		return loginID;
	}

	public CCLoginInfo getLoginInfo() {
		return loginInfo;
	}

	public boolean isPaused() {
		return paused;
	}
}
