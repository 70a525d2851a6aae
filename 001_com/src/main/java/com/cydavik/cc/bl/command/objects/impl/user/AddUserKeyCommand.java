/*
 * Carries a user, a key type and a key to whoever runs the command. The constructor sets all three
 * private fields, and the getters only read them back. No setter exists, so the values never
 * change after construction.
 */
package com.cydavik.cc.bl.command.objects.impl.user;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.user.User;

/**
 * Adds a key of the given type to a user.
 */
public class AddUserKeyCommand extends AbstractCommand {

	private static final long serialVersionUID = -4515336686797065465L;

	private User user;
	private String keyType;
	private String key;

	public AddUserKeyCommand(User user, String keyType, String key) {
		this.user = user;
		this.keyType = keyType;
		this.key = key;
	}

	public User getUser() {
		return user;
	}

	public String getKeyType() {
		return keyType;
	}

	public String getKey() {
		return key;
	}
}
