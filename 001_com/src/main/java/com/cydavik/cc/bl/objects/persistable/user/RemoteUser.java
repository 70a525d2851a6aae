package com.cydavik.cc.bl.objects.persistable.user;

import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;

/**
 * A user authenticated by a remote (LDAP, AD, RADIUS, TACACS+) module; it has no local password.
 */
public class RemoteUser extends User {

	private static final long serialVersionUID = 4870571554460080L;

	public RemoteUser() {
	}

	/**
	 * A User with the same key is equal to this one.
	 */
	public RemoteUser(UserPK primaryKey) {
		super(primaryKey);
	}
}
