package com.cydavik.cc.bl.event.objects.user;

import com.cydavik.cc.bl.event.objects.CCEvent;

/**
 * User events carry the name of the user they are about and, where known, the name of the
 * logged user who caused them.
 */
public abstract class UserEvent extends CCEvent {
	private static final long serialVersionUID = -3007297402074560239L;

	private String loggedUserName;
	private String username;

	protected UserEvent() {
	}

	/**
	 * Leaves loggedUserName null, for events where no acting user is known.
	 */
	protected UserEvent(String username) {
		this.username = username;
	}

	protected UserEvent(String username, String loggedUserName) {
		this.username = username;
		this.loggedUserName = loggedUserName;
	}

	public String getLoggedUserName() {
		return loggedUserName;
	}

	public String getUsername() {
		return username;
	}

	/**
	 * This is the only setter. loggedUserName is fixed at construction, while the user name can be
	 * filled in later.
	 */
	public void setUsername(String username) {
		this.username = username;
	}
}
