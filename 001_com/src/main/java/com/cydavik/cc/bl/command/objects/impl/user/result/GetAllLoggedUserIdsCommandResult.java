/*
 * Wraps a raw collection of logged in user IDs, set once in the constructor. The reference is kept
 * as passed, and getAllLoggedUserIds returns it unchanged.
 */
package com.cydavik.cc.bl.command.objects.impl.user.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

/**
 * Login IDs of all logged in users.
 */
public class GetAllLoggedUserIdsCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 7315943784314283984L;

	private Collection allLoggedUserIds;

	public GetAllLoggedUserIdsCommandResult(Collection allLoggedUserIds) {
		this.allLoggedUserIds = allLoggedUserIds;
	}

	public Collection getAllLoggedUserIds() {
		return allLoggedUserIds;
	}
}
