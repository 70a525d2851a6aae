/*
 * Reports a failed login with the login id, info and failure reason; the user name is taken from
 * the login id, as in LoginEvent.
 */
package com.cydavik.cc.bl.event.objects.user;

import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;

/**
 * Raised when a login failed; the reason is the message of the failure.
 */
public class LoginFailedEvent extends UserEvent {
	private static final long serialVersionUID = -4007864895800053720L;

	private CCLoginID loginId;
	private CCLoginInfo loginInfo;
	private String reason;

	public LoginFailedEvent(CCLoginID loginId, CCLoginInfo loginInfo, String reason) {
		// Null-guarded so the event can still be built when the failed attempt had no login id;
		// the user name is then null.
		super(loginId == null ? null : loginId.getUsername());
		this.loginId = loginId;
		this.loginInfo = loginInfo;
		this.reason = reason;
	}

	public CCLoginID getLoginId() {
		return loginId;
	}

	public CCLoginInfo getLoginInfo() {
		return loginInfo;
	}

	public String getReason() {
		return reason;
	}
}
