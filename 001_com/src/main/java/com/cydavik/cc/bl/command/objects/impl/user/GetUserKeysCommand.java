package com.cydavik.cc.bl.command.objects.impl.user;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.user.User;

/**
 * Asks for the keys of the given type that a user has.
 */
public class GetUserKeysCommand extends AbstractCommand {

	private static final long serialVersionUID = -2285930946376356910L;

	private User user;
	private String keyType;

	/**
	 * A null key type is not rejected here; the whole User object is carried, not its key.
	 */
	public GetUserKeysCommand(User user, String keyType) {
		this.user = user;
		this.keyType = keyType;
	}

	public User getUser() {
		return user;
	}

	public String getKeyType() {
		return keyType;
	}
}
