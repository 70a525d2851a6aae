/*
 * Carries a user key with a new password and an old password, stored as given. The constructor
 * takes the new password before the old one. Both are plain strings, so swapped arguments still
 * compile.
 */
package com.cydavik.cc.bl.command.objects.impl.user;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;

/**
 * Changes the password of a user.
 */
public class UpdateUserPasswordCommand extends AbstractCommand {

	private static final long serialVersionUID = -8299161500108649585L;

	private UserPK userPK;
	private String newPassword;
	private String oldPassword;

	public UpdateUserPasswordCommand(UserPK userPK, String newPassword, String oldPassword) {
		this.userPK = userPK;
		this.newPassword = newPassword;
		this.oldPassword = oldPassword;
	}

	public UserPK getUserPK() {
		return userPK;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public String getOldPassword() {
		return oldPassword;
	}
}
