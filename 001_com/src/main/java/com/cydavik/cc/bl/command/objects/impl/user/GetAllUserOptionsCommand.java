/*
 * Carries the key of the user whose options are asked for. The constructor stores it, and
 * getUserPK returns it unchanged, null included.
 */
package com.cydavik.cc.bl.command.objects.impl.user;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;

/**
 * Asks for all options of a user.
 */
public class GetAllUserOptionsCommand extends AbstractCommand {

	private static final long serialVersionUID = 7693114135688320640L;

	private UserPK userPK;

	public GetAllUserOptionsCommand(UserPK userPK) {
		this.userPK = userPK;
	}

	public UserPK getUserPK() {
		return userPK;
	}
}
