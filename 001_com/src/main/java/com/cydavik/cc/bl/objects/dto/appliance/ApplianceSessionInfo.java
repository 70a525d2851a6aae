/*
 * Mutable bean describing one session on an appliance; all six fields are strings, start null and
 * are set one by one through the setters.
 */
package com.cydavik.cc.bl.objects.dto.appliance;

import com.cydavik.cc.bl.objects.dto.DTOObject;

/**
 * A user session on an appliance: session id, users, port and resource, and login time.
 */
public class ApplianceSessionInfo extends DTOObject {

	private static final long serialVersionUID = 26874816007722530L;

	private String sessionId;
	private String userName;
	/**
	 * Kept apart from userName, so a session can carry two user names; neither is checked against
	 * the other.
	 */
	private String remoteUserName;
	private String portName;
	private String resource;
	/**
	 * A string, not a date, so its format is whatever the sender put in and it cannot be compared
	 * as a time here.
	 */
	private String loginTime;

	public String getSessionId() {
		return this.sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getUserName() {
		return this.userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getRemoteUserName() {
		return this.remoteUserName;
	}

	public void setRemoteUserName(String remoteUserName) {
		this.remoteUserName = remoteUserName;
	}

	public String getPortName() {
		return this.portName;
	}

	public void setPortName(String portName) {
		this.portName = portName;
	}

	public String getResource() {
		return this.resource;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	public String getLoginTime() {
		return this.loginTime;
	}

	public void setLoginTime(String loginTime) {
		this.loginTime = loginTime;
	}
}
