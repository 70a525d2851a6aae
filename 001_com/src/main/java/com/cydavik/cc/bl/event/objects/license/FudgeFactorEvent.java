package com.cydavik.cc.bl.event.objects.license;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;

/**
 * Warns the given session that an operation exceeds the licensed number of nodes.
 */
public class FudgeFactorEvent extends CCEvent {
	private static final long serialVersionUID = -6524676786719424889L;

	private CCLoginID loginID;
	private CCLoginInfo loginInfo;

	/**
	 * Only the target session is carried; the exceeded count and limit are not part of the event.
	 */
	public FudgeFactorEvent(CCLoginID loginID, CCLoginInfo loginInfo) {
		this.loginID = loginID;
		this.loginInfo = loginInfo;
	}

	public CCLoginID getLoginID() {
		return loginID;
	}

	public CCLoginInfo getLoginInfo() {
		return loginInfo;
	}
}
