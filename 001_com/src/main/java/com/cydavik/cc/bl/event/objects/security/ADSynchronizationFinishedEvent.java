/*
 * Reports the end of one user's directory synchronization together with its outcome; the
 * constructor fixes both values.
 */
package com.cydavik.cc.bl.event.objects.security;

import com.cydavik.cc.bl.event.objects.CCEvent;

/**
 * Raised when the synchronization of a user with Active Directory finished.
 */
public class ADSynchronizationFinishedEvent extends CCEvent {
	private static final long serialVersionUID = -7431890624160604099L;

	private String userName;
	/**
	 * A primitive boolean, so the outcome is never null and defaults to false if unset.
	 */
	private boolean successfull;

	public ADSynchronizationFinishedEvent(String userName, boolean successfull) {
		this.userName = userName;
		this.successfull = successfull;
	}

	public String getUserName() {
		return userName;
	}

	public boolean isSuccessfull() {
		return successfull;
	}
}
