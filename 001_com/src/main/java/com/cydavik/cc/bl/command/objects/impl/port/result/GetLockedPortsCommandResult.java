/*
 * Returns a raw collection of keys for locked ports, stored as passed and read through a single
 * getter.
 */
package com.cydavik.cc.bl.command.objects.impl.port.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

public class GetLockedPortsCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 675840795331169435L;

	private Collection lockedPorstPK;

	public GetLockedPortsCommandResult(Collection lockedPorstPK) {
		this.lockedPorstPK = lockedPorstPK;
	}

	public Collection getLockedPorstPK() {
		return lockedPorstPK;
	}
}
