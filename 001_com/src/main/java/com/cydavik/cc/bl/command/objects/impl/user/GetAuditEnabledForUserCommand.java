package com.cydavik.cc.bl.command.objects.impl.user;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.security.objects.UserOwned;

/**
 * Asks whether node access of a user is audited. The owner is the user asked about, as in
 * GetUserCommandPermissionsCommand: asking about oneself needs no permission, asking about
 * someone else goes through the normal permission check.
 */
public class GetAuditEnabledForUserCommand extends AbstractCommand implements UserOwned {

	private static final long serialVersionUID = -4717049262400905346L;

	private UserPK userPk;

	public GetAuditEnabledForUserCommand(UserPK userPk) {
		this.userPk = userPk;
	}

	public UserPK getUserPk() {
		return userPk;
	}

	@Override
	public String getOwnerUsername() {
		// A null key gives a null owner rather than an exception.
		return userPk == null ? null : userPk.getUid();
	}

	@Override
	public void setOwnerUsername(String owner) {
		// Replaces the key instead of changing it, so after this call the owner is also the user
		// asked about.
		this.userPk = new UserPK(owner);
	}
}
