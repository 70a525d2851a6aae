package com.cydavik.cc.bl.event.objects.banner;

import com.cydavik.cc.bl.event.objects.CCEvent;

/**
 * Raised when the login banner changed: rsaModified is 1 for a new text, 2 when it was
 * enabled and 3 when it was disabled; userModified names who changed it.
 */
public class LoginBannerChangedEvent extends CCEvent {
	private static final long serialVersionUID = -1482314899869833772L;

	private String userModified;
	/**
	 * Stays 0 until setRsaModified is called, and 0 is none of the documented codes.
	 */
	private int rsaModified;

	public LoginBannerChangedEvent() {
	}

	public String getUserModified() {
		return userModified;
	}

	public void setUserModified(String userModified) {
		this.userModified = userModified;
	}

	public int getRsaModified() {
		return rsaModified;
	}

	/**
	 * No range check; any int is stored.
	 */
	public void setRsaModified(int rsaModified) {
		this.rsaModified = rsaModified;
	}
}
