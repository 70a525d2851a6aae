package com.cydavik.cc.bl.event.objects.user;

/**
 * Raised after a user was added.
 */
public class AddUserEvent extends UserEvent {
	private static final long serialVersionUID = 8062256001054208359L;

	/**
	 * username is the added user; loggedUserName is whoever performed the addition.
	 */
	public AddUserEvent(String username, String loggedUserName) {
		super(username, loggedUserName);
	}
}
