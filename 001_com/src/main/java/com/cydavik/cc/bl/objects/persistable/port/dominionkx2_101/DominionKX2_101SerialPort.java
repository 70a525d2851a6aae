/*
 * Binds this serial port to DominionKX2_101SerialPortPK: setPrimaryKey narrows the given
 * CCObjectPK to it, and getPrimaryKey returns the stored key unchanged.
 */
package com.cydavik.cc.bl.objects.persistable.port.dominionkx2_101;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.port.RDMSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2_101.pk.DominionKX2_101SerialPortPK;

/**
 * Serial port of a Dominion KX2-101 (also used for its power strip port).
 */
public class DominionKX2_101SerialPort extends RDMSerialPort {

	private static final long serialVersionUID = 2551633813533824729L;

	protected DominionKX2_101SerialPortPK primaryKey;

	public DominionKX2_101SerialPort() {
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// Keys of other serial types, including DominionKX2SerialPortPK, throw ClassCastException
		// here; a null key passes and clears the field.
		this.primaryKey = (DominionKX2_101SerialPortPK) primaryKey;
	}
}
