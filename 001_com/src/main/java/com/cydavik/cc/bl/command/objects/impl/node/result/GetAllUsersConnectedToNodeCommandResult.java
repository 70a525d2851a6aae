/*
 * Wraps a raw collection of users, returned by reference without copying.
 */
package com.cydavik.cc.bl.command.objects.impl.node.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

public class GetAllUsersConnectedToNodeCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -514671187953882052L;

	private Collection users;

	public GetAllUsersConnectedToNodeCommandResult(Collection users) {
		this.users = users;
	}

	public Collection getUsers() {
		return users;
	}
}
