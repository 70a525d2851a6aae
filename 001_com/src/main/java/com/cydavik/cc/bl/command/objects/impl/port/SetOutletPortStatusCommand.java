/*
 * Holds the outlet key and the requested power status code, both fixed at construction and exposed
 * read-only.
 */
package com.cydavik.cc.bl.command.objects.impl.port;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.port.OutletPortPK;

/**
 * Switches an outlet: power status 1 off, 2 on, 3 cycle, 4 graceful off.
 */
public class SetOutletPortStatusCommand extends AbstractCommand {

	private static final long serialVersionUID = 337533947866627876L;

	private OutletPortPK outletPortPK;
	/**
	 * Stored as given: nothing here rejects a code outside the values listed above, such as 0 or
	 * 5.
	 */
	private int powerStatus;

	public SetOutletPortStatusCommand(OutletPortPK outletPortPK, int powerStatus) {
		this.outletPortPK = outletPortPK;
		this.powerStatus = powerStatus;
	}

	public OutletPortPK getOutletPortPK() {
		return outletPortPK;
	}

	public int getPowerStatus() {
		return powerStatus;
	}
}
