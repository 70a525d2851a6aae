/*
 * Carries a user key and a password to check against it. The constructor stores both as given, and
 * the getters return them unchanged; no checking happens here.
 */
package com.cydavik.cc.bl.command.objects.impl.user;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;

/**
 * Checks the password of a user.
 */
public class VerifyUserPasswordCommand extends AbstractCommand {

	private static final long serialVersionUID = 3193065839772584493L;

	private UserPK userPK;
	private String password;

	public VerifyUserPasswordCommand(UserPK userPK, String password) {
		this.userPK = userPK;
		this.password = password;
	}

	public UserPK getUserPK() {
		return userPK;
	}

	public String getPassword() {
		return password;
	}
}
