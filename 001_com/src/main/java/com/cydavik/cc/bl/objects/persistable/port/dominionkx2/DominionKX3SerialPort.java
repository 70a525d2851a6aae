/*
 * Narrows the key of the KX2 serial port it extends to DominionKX3SerialPortPK, and overrides both
 * accessors so they use this field.
 */
package com.cydavik.cc.bl.objects.persistable.port.dominionkx2;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2.pk.DominionKX3SerialPortPK;

/**
 * Serial port of a Dominion KX3.
 */
public class DominionKX3SerialPort extends DominionKX2SerialPort {

	private static final long serialVersionUID = 5626661000372765404L;

	/**
	 * Hides the inherited primaryKey; this setter never writes the parent's field.
	 */
	protected DominionKX3SerialPortPK primaryKey;

	public DominionKX3SerialPort() {
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// A plain DominionKX2SerialPortPK fails this cast with ClassCastException.
		this.primaryKey = (DominionKX3SerialPortPK) primaryKey;
	}
}
