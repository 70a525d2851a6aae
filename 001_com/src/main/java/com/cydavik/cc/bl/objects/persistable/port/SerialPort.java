/*
 * Abstract base for serial ports. Its only addition is a key field narrowed to SerialPortPK,
 * exposed through the generic CCObjectPK accessors.
 */
package com.cydavik.cc.bl.objects.persistable.port;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;

/**
 * Base of the serial ports.
 */
public abstract class SerialPort extends Port {

	private static final long serialVersionUID = 4107245932512808214L;

	protected SerialPortPK primaryKey;

	@Override
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// Any other key type throws ClassCastException here.
		this.primaryKey = (SerialPortPK) primaryKey;
	}
}
