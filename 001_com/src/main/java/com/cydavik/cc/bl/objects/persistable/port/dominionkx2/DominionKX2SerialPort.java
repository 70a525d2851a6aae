/*
 * Binds this serial port to DominionKX2SerialPortPK, which setPrimaryKey casts into and
 * getPrimaryKey returns as a CCObjectPK.
 */
package com.cydavik.cc.bl.objects.persistable.port.dominionkx2;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.port.RDMSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2.pk.DominionKX2SerialPortPK;

/**
 * Serial port of a Dominion KX2.
 */
public class DominionKX2SerialPort extends RDMSerialPort {

	private static final long serialVersionUID = -7055969077014848465L;

	protected DominionKX2SerialPortPK primaryKey;

	public DominionKX2SerialPort() {
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// Subclass keys such as DominionKX3SerialPortPK pass this cast; any other type throws
		// ClassCastException.
		this.primaryKey = (DominionKX2SerialPortPK) primaryKey;
	}
}
