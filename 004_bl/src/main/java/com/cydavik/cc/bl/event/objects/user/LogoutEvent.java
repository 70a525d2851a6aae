/*
 * Event raised when a user logs out. It carries the login ID and login info given at construction,
 * and a display message and reason that are set afterwards.
 */
package com.cydavik.cc.bl.event.objects.user;

import com.cydavik.cc.bl.event.objects.CCDisplayEvent;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;

public class LogoutEvent extends UserEvent implements CCDisplayEvent {
	protected CCLoginID loginId;
	protected CCLoginInfo info;
	protected String displayMessage;
	protected String reason;
	private static final long serialVersionUID = -758193786968869237L;

	public LogoutEvent(CCLoginID loginId, CCLoginInfo info) {
	    // The username is handed to UserEvent, and null is passed when no login ID is given, so a
	    // null loginId does not fail here.
	    super(loginId == null ? null : loginId.getUsername());
		this.loginId = loginId;
		this.info = info;
	}

	public CCLoginID getLoginId() {
		return loginId;
	}

	public CCLoginInfo getLoginInfo() {
		return info;
	}

	public String getDisplayMessage() {
		return displayMessage;
	}

	public void setDisplayMessage(String displayMessage) {
		this.displayMessage = displayMessage;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
