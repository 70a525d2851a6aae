package com.cydavik.cc.bl.event.objects.user;

/**
 * Raised when the password of the super user changed; the user name is set by the sender.
 */
public class SuperuserPasswordChangedEvent extends UserEvent {
	private static final long serialVersionUID = -8519952461131205215L;

	/**
	 * Leaves the user name null until the sender calls setUsername.
	 */
	public SuperuserPasswordChangedEvent() {
	}
}
