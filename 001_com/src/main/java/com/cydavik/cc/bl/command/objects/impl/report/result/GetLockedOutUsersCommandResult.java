/*
 * Returns the locked-out users as one raw collection, stored as passed and handed back unchanged;
 * an empty or null collection passes through as is.
 */
package com.cydavik.cc.bl.command.objects.impl.report.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

public class GetLockedOutUsersCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 30514395781349040L;

	private Collection lockedOutUsers;

	public GetLockedOutUsersCommandResult(Collection lockedOutUsers) {
		this.lockedOutUsers = lockedOutUsers;
	}

	public Collection getLockedOutUsers() {
		return lockedOutUsers;
	}
}
