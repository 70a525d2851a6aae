/*
 * Holds one port key and a power status code, both fixed when the command is built and exposed
 * only through getters.
 */
package com.cydavik.cc.bl.command.objects.impl.port;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.port.rilo.pk.RiloPortPK;

/**
 * Sets the power status of an iLO port: 1 off, 2 on, 3 cycle.
 */
public class SetRiloOutletPortStatusCommand extends AbstractCommand {

	private static final long serialVersionUID = -1981444788796587077L;

	private RiloPortPK riloPortPK;
	/**
	 * Stored without a range check, so a value other than those listed above, such as 4, reaches
	 * the handler unchanged.
	 */
	private int powerStatus;

	public SetRiloOutletPortStatusCommand(RiloPortPK riloPortPK, int powerStatus) {
		this.riloPortPK = riloPortPK;
		this.powerStatus = powerStatus;
	}

	public RiloPortPK getRiloPortPK() {
		return riloPortPK;
	}

	public int getPowerStatus() {
		return powerStatus;
	}
}
