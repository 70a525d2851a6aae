/*
 * Adds no state to the RDM serial port and only narrows the primary key to IPReachSerialPortPK,
 * kept in its own field so getPrimaryKey returns what setPrimaryKey stored.
 */
package com.cydavik.cc.bl.objects.persistable.port.ipreach;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.port.RDMSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.ipreach.pk.IPReachSerialPortPK;

/**
 * Serial port of an IP-Reach.
 */
public class IPReachSerialPort extends RDMSerialPort {

	private static final long serialVersionUID = 4523799572537520817L;

	protected IPReachSerialPortPK primaryKey;

	public IPReachSerialPort() {
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// Any other key type throws ClassCastException.
		this.primaryKey = (IPReachSerialPortPK) primaryKey;
	}
}
