/*
 * Announces maintenance mode to listeners. It holds the login id and info of the requesting
 * session and a message for display. All three values are stored as given, with no setters.
 */
package com.cydavik.cc.bl.event.objects.maintenance;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;

/**
 * Raised when the system entered maintenance mode at the request of the given session.
 */
public class EnterMaintenanceModeEvent extends CCEvent {
	private static final long serialVersionUID = -1112345288243203571L;

	private CCLoginID loginID;
	private CCLoginInfo loginInfo;
	/**
	 * Text meant to be shown to users; it is kept exactly as passed in.
	 */
	private String displayMessage;

	public EnterMaintenanceModeEvent(CCLoginID loginID, CCLoginInfo loginInfo, String displayMessage) {
		this.loginID = loginID;
		this.loginInfo = loginInfo;
		this.displayMessage = displayMessage;
	}

	public CCLoginID getLoginID() {
		return loginID;
	}

	public CCLoginInfo getLoginInfo() {
		return loginInfo;
	}

	public String getDisplayMessage() {
		return displayMessage;
	}
}
