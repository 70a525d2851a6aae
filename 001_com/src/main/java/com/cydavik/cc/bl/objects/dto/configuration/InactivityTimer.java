/*
 * Wraps one nullable session timeout; the no-argument constructor leaves it null, which is
 * distinct from 0.
 */
package com.cydavik.cc.bl.objects.dto.configuration;

import com.cydavik.cc.bl.objects.dto.DTOObject;

/**
 * The client inactivity timeout in seconds; 0 turns it off.
 */
public class InactivityTimer extends DTOObject {

	private static final long serialVersionUID = -1012374511733478901L;

	/**
	 * An Integer, so unset (null) is possible in addition to 0.
	 */
	private Integer sessionTimeout;

	public InactivityTimer() {
	}

	public InactivityTimer(Integer sessionTimeout) {
		this.sessionTimeout = sessionTimeout;
	}

	public Integer getSessionTimeout() {
		return this.sessionTimeout;
	}

	public void setSessionTimeout(Integer sessionTimeout) {
		this.sessionTimeout = sessionTimeout;
	}
}
