/*
 * Announces scheduled maintenance mode. It carries the countdown interval, a message to broadcast,
 * and the requesting session's login id and info. It mirrors the cluster rebuild countdown event,
 * and all values are fixed at construction.
 */
package com.cydavik.cc.bl.event.objects.maintenance;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;

/**
 * Raised when maintenance mode was scheduled by the given session; the interval is the
 * countdown until it starts.
 */
public class StartMaintenanceModeCountdownEvent extends CCEvent {
	private static final long serialVersionUID = -4436141617372998409L;

	/**
	 * A boxed Long, so it may be null, and a listener must check before unboxing it.
	 */
	private Long interval;
	/**
	 * Named broadcastMessage here, while the cluster rebuild countdown uses displayMessage, so
	 * code that handles both events calls different getters.
	 */
	private String broadcastMessage;
	private CCLoginID loginID;
	private CCLoginInfo loginInfo;

	public StartMaintenanceModeCountdownEvent(Long interval, String broadcastMessage, CCLoginID loginID, CCLoginInfo loginInfo) {
		this.interval = interval;
		this.broadcastMessage = broadcastMessage;
		this.loginID = loginID;
		this.loginInfo = loginInfo;
	}

	public Long getInterval() {
		return interval;
	}

	public String getBroadcastMessage() {
		return broadcastMessage;
	}

	public CCLoginID getLoginID() {
		return loginID;
	}

	public CCLoginInfo getLoginInfo() {
		return loginInfo;
	}
}
