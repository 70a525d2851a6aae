/*
 * Adds no state to the RDM serial port and only narrows the primary key to ERICSerialPortPK, kept
 * in its own field so getPrimaryKey returns what setPrimaryKey stored.
 */
package com.cydavik.cc.bl.objects.persistable.port.eric;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.port.RDMSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.eric.pk.ERICSerialPortPK;

/**
 * Serial port of an ERIC.
 */
public class ERICSerialPort extends RDMSerialPort {

	private static final long serialVersionUID = 2694612051293452619L;

	protected ERICSerialPortPK primaryKey;

	public ERICSerialPort() {
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// Any other key type throws ClassCastException.
		this.primaryKey = (ERICSerialPortPK) primaryKey;
	}
}
