/*
 * Announces a scheduled cluster rebuild to listeners. It carries the countdown interval, a message
 * for display, and the login id and info it concerns. All four values are fixed at construction
 * and only read back through getters.
 */
package com.cydavik.cc.bl.event.objects.cluster;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;

/**
 * Raised when a cluster rebuild was scheduled; the interval is the countdown until it starts.
 */
public class StartClusterRebuildCountdownEvent extends CCEvent {
	private static final long serialVersionUID = -4903155254919736224L;

	/**
	 * A boxed Long, so a listener must allow for null before unboxing it.
	 */
	private Long interval;
	private String displayMessage;
	/**
	 * The login id and the login info are kept as two separate objects, both stored exactly as
	 * passed to the constructor.
	 */
	private CCLoginID loginID;
	private CCLoginInfo loginInfo;

	public StartClusterRebuildCountdownEvent(Long interval, String displayMessage, CCLoginID loginID, CCLoginInfo loginInfo) {
		this.interval = interval;
		this.displayMessage = displayMessage;
		this.loginID = loginID;
		this.loginInfo = loginInfo;
	}

	public Long getInterval() {
		return interval;
	}

	public String getDisplayMessage() {
		return displayMessage;
	}

	public CCLoginID getLoginID() {
		return loginID;
	}

	public CCLoginInfo getLoginInfo() {
		return loginInfo;
	}
}
