/*
 * Concrete RDM serial port that inherits the baud-rate and parity settings and their merge. Its
 * only addition is a key field narrowed to DominionKSXSerialPortPK, which hides the parent's
 * field.
 */
package com.cydavik.cc.bl.objects.persistable.port.dominionksx;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.port.RDMSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx.pk.DominionKSXSerialPortPK;

/**
 * Serial port of a Dominion KSX.
 */
public class DominionKSXSerialPort extends RDMSerialPort {

	private static final long serialVersionUID = -8506099831499301621L;

	protected DominionKSXSerialPortPK primaryKey;

	public DominionKSXSerialPort() {
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// Any other key type throws ClassCastException.
		this.primaryKey = (DominionKSXSerialPortPK) primaryKey;
	}
}
