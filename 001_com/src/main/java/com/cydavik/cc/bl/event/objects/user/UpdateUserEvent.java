package com.cydavik.cc.bl.event.objects.user;

/**
 * Raised after a user was updated.
 */
public class UpdateUserEvent extends UserEvent {
	private static final long serialVersionUID = -6390381571402587277L;

	/**
	 * username names the updated user, loggedUserName the user who changed it.
	 */
	public UpdateUserEvent(String username, String loggedUserName) {
		super(username, loggedUserName);
	}
}
