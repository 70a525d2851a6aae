package com.cydavik.cc.bl.event.objects.user;

/**
 * Raised when a user was locked out after failed logins.
 */
public class UserLockedOutEvent extends UserEvent {
	private static final long serialVersionUID = -6275154340158626745L;

	/**
	 * loggedUserName stays null, since only the locked user is recorded.
	 */
	public UserLockedOutEvent(String username) {
		super(username);
	}
}
