/*
 * Carries a user, a key type and a key, with the same fields as AddUserKeyCommand. The constructor
 * stores all three as given, and nothing in the class changes them afterwards.
 */
package com.cydavik.cc.bl.command.objects.impl.user;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.user.User;

/**
 * Deletes a key of the given type from a user.
 */
public class DeleteUserKeyCommand extends AbstractCommand {

	private static final long serialVersionUID = -1912326100396441125L;

	/**
	 * Holds a whole User object rather than a UserPK, as in AddUserKeyCommand.
	 */
	private User user;
	private String keyType;
	private String key;

	public DeleteUserKeyCommand(User user, String keyType, String key) {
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
