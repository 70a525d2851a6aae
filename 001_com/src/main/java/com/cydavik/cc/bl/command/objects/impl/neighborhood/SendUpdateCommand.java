/*
 * Holds the single neighborhood to send: the constructor stores it without a null check and the
 * getter returns that same object, with no copy or setter.
 */
package com.cydavik.cc.bl.command.objects.impl.neighborhood;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.dto.neighborhood.Neighborhood;

/**
 * Sends the given neighborhood to all its members.
 */
public class SendUpdateCommand extends AbstractCommand {

	private static final long serialVersionUID = 4259408230695183010L;

	protected Neighborhood neighborhood;

	public SendUpdateCommand(Neighborhood neighborhood) {
		super();
		this.neighborhood = neighborhood;
	}

	public Neighborhood getNeighborhood() {
		return neighborhood;
	}
}
