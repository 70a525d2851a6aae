/*
 * Ties this serial port to DominionKX101SerialPortPK: setPrimaryKey narrows the given CCObjectPK
 * to it, and getPrimaryKey returns the stored key.
 */
package com.cydavik.cc.bl.objects.persistable.port.dominionkx101;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.port.RDMSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx101.pk.DominionKX101SerialPortPK;

/**
 * Serial port of a Dominion KX101.
 */
public class DominionKX101SerialPort extends RDMSerialPort {

	private static final long serialVersionUID = -4577918409800896309L;

	protected DominionKX101SerialPortPK primaryKey;

	public DominionKX101SerialPort() {
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// A serial key of another device, such as DominionKXSerialPortPK, throws
		// ClassCastException here; null passes.
		this.primaryKey = (DominionKX101SerialPortPK) primaryKey;
	}
}
