/*
 * Binds this serial port to DominionKXSerialPortPK: the setter narrows the given CCObjectPK to it,
 * and the getter returns the stored field.
 */
package com.cydavik.cc.bl.objects.persistable.port.dominionkx;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.port.RDMSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx.pk.DominionKXSerialPortPK;

/**
 * Serial port of a Dominion KX.
 */
public class DominionKXSerialPort extends RDMSerialPort {

	private static final long serialVersionUID = -6989212261533894280L;

	protected DominionKXSerialPortPK primaryKey;

	public DominionKXSerialPort() {
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// Other serial keys, such as DominionKX2SerialPortPK, throw ClassCastException here; null
		// is stored as null.
		this.primaryKey = (DominionKXSerialPortPK) primaryKey;
	}
}
