package com.cydavik.cc.bl.user.password;

import java.io.Serializable;

/**
 * Password rules for the users: either strong (StrongPasswordSettings) or plain
 * (PlainPasswordSettings).
 */
public interface UserPasswordSettings extends Serializable {

	/**
	 * StrongPasswordSettings returns its flag, which may be false; PlainPasswordSettings always
	 * returns false.
	 */
	public boolean isStrongPassword();
}
