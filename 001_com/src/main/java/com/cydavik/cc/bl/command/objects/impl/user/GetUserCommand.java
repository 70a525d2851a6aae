/*
 * Carries only the key of the user asked for. The constructor stores it as given, and getUserPK
 * returns the same reference.
 */
package com.cydavik.cc.bl.command.objects.impl.user;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;

/**
 * Asks for a user.
 */
public class GetUserCommand extends AbstractCommand {

	private static final long serialVersionUID = 2201584867880347400L;

	private UserPK userPK;

	public GetUserCommand(UserPK userPK) {
		this.userPK = userPK;
	}

	public UserPK getUserPK() {
		return userPK;
	}
}
