/*
 * Reports a successful login with its login id and info, also exposing the user name through the
 * inherited username.
 */
package com.cydavik.cc.bl.event.objects.user;

import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;

/**
 * Raised after a user logged in.
 */
public class LoginEvent extends UserEvent {
	private static final long serialVersionUID = -8952518764267186783L;

	private CCLoginID loginId;
	private CCLoginInfo loginInfo;

	public LoginEvent(CCLoginID loginId, CCLoginInfo loginInfo) {
		// A null login id yields a null user name instead of a NullPointerException.
		super(loginId == null ? null : loginId.getUsername());
		this.loginId = loginId;
		this.loginInfo = loginInfo;
	}

	public CCLoginID getLoginId() {
		return loginId;
	}

	public CCLoginInfo getLoginInfo() {
		return loginInfo;
	}
}
