/*
 * Wraps a raw collection of user keys, stored by reference in the constructor. getUsersPK returns
 * it unchanged, and this class does not fix its element type.
 */
package com.cydavik.cc.bl.command.objects.impl.user.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

/**
 * Keys of all users.
 */
public class GetAllUsersCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 1973724932473920578L;

	private Collection usersPK;

	public GetAllUsersCommandResult(Collection usersPK) {
		this.usersPK = usersPK;
	}

	public Collection getUsersPK() {
		return usersPK;
	}
}
