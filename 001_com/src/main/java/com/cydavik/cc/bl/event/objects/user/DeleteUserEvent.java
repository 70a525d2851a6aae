package com.cydavik.cc.bl.event.objects.user;

/**
 * Raised after a user was deleted.
 */
public class DeleteUserEvent extends UserEvent {
	private static final long serialVersionUID = -5642521783433143394L;

	/**
	 * username names the deleted user, loggedUserName the user who deleted it.
	 */
	public DeleteUserEvent(String username, String loggedUserName) {
		super(username, loggedUserName);
	}
}
