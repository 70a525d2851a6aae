/*
 * Immutable request holding one port key; the constructor sets it once and the handler reads it
 * back through the single getter.
 */
package com.cydavik.cc.bl.command.objects.impl.port;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.port.rilo.pk.RiloPortPK;

/**
 * Gets the power status of an iLO port.
 */
public class GetRiloOutletPortStatusCommand extends AbstractCommand {

	private static final long serialVersionUID = 1570566907588545081L;

	/**
	 * Stored as passed with no null check, so a null key reaches the handler unchanged.
	 */
	private RiloPortPK riloPortPK;

	public GetRiloOutletPortStatusCommand(RiloPortPK riloPortPK) {
		this.riloPortPK = riloPortPK;
	}

	public RiloPortPK getRiloPortPK() {
		return riloPortPK;
	}
}
