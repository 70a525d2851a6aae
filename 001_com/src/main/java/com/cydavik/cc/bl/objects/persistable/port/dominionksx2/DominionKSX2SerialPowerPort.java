/*
 * Holds the key of this serial port as DominionKSX2SerialPowerPortPK: the setter narrows the given
 * CCObjectPK to that type, and the getter returns it unchanged.
 */
package com.cydavik.cc.bl.objects.persistable.port.dominionksx2;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.port.RDMSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx2.pk.DominionKSX2SerialPowerPortPK;

/**
 * Serial port of a Dominion KSX2 that manages a power strip.
 */
public class DominionKSX2SerialPowerPort extends RDMSerialPort {

	private static final long serialVersionUID = 7033574643611477969L;

	protected DominionKSX2SerialPowerPortPK primaryKey;

	public DominionKSX2SerialPowerPort() {
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// A sibling key such as DominionKSX2SerialPortPK fails this cast with ClassCastException,
		// since both only share SerialPortPK; null is accepted.
		this.primaryKey = (DominionKSX2SerialPowerPortPK) primaryKey;
	}
}
