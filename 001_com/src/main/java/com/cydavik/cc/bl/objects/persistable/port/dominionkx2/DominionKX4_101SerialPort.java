/*
 * Narrows the key of the KX3 serial port it extends to DominionKX4_101SerialPortPK, and overrides
 * both accessors to use the field declared here.
 */
package com.cydavik.cc.bl.objects.persistable.port.dominionkx2;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2.pk.DominionKX4_101SerialPortPK;

/**
 * Serial port of a Dominion KX4-101.
 */
public class DominionKX4_101SerialPort extends DominionKX3SerialPort {

	private static final long serialVersionUID = -634345474881936782L;

	/**
	 * Hides the KX3 primaryKey field, which this setter leaves untouched.
	 */
	protected DominionKX4_101SerialPortPK primaryKey;

	public DominionKX4_101SerialPort() {
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// A DominionKX3SerialPortPK or KX2 serial key is rejected here with ClassCastException.
		this.primaryKey = (DominionKX4_101SerialPortPK) primaryKey;
	}
}
