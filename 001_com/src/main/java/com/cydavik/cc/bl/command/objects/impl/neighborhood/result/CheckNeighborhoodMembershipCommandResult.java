/*
 * Reports the membership check as a primitive boolean, so the answer is always true or false,
 * never null; the constructor sets it once and no setter exists.
 */
package com.cydavik.cc.bl.command.objects.impl.neighborhood.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

/**
 * Whether this CommandCenter is an active neighborhood member.
 */
public class CheckNeighborhoodMembershipCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 3428243232901344221L;

	protected boolean activeNeighbor;

	public CheckNeighborhoodMembershipCommandResult(boolean activeNeighbor) {
		super();
		this.activeNeighbor = activeNeighbor;
	}

	public boolean isActiveNeighbor() {
		return activeNeighbor;
	}
}
