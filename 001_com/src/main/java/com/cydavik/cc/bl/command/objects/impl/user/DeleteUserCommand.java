/*
 * Carries only the key of the user to delete. The constructor sets it once and getUserPK reads it
 * back, and a null key is stored as given.
 */
package com.cydavik.cc.bl.command.objects.impl.user;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;

/**
 * Deletes a user.
 */
public class DeleteUserCommand extends AbstractCommand {

	private static final long serialVersionUID = 4506314815566564164L;

	private UserPK userPK;

	public DeleteUserCommand(UserPK userPK) {
		this.userPK = userPK;
	}

	public UserPK getUserPK() {
		return userPK;
	}
}
