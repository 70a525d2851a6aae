/*
 * Concrete RDM serial port with the same inherited line settings as DominionKSXSerialPort. It is
 * told apart by its own key class, DominionKSXSerialPowerPortPK, whose field hides the parent's
 * field of the same name.
 */
package com.cydavik.cc.bl.objects.persistable.port.dominionksx;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.port.RDMSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx.pk.DominionKSXSerialPowerPortPK;

/**
 * Serial port of a Dominion KSX that manages a power strip.
 */
public class DominionKSXSerialPowerPort extends RDMSerialPort {

	private static final long serialVersionUID = -8182166675131077932L;

	protected DominionKSXSerialPowerPortPK primaryKey;

	public DominionKSXSerialPowerPort() {
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// A DominionKSXSerialPortPK is not accepted here and throws ClassCastException.
		this.primaryKey = (DominionKSXSerialPowerPortPK) primaryKey;
	}
}
