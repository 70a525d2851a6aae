/*
 * Serial port object that keeps its own typed primary key and a connection flag, which starts as
 * false.
 */
package com.cydavik.cc.bl.objects.persistable.port.zpenodegrid;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.port.SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.zpenodegrid.pk.ZPENodegridSerialPortPK;

/**
 * ZPE Nodegrid Serial Port Object.
 *
 */
public class ZPENodegridSerialPort extends SerialPort {
    private static final long serialVersionUID = -2124455205575663L;

    protected ZPENodegridSerialPortPK primaryKey;
    /**
     * Boxed, so a caller can still set it to null despite the false default.
     */
    protected Boolean isConnected = false;

    @Override
    public CCObjectPK getPrimaryKey() {
        return primaryKey;
    }

    @Override
    public void setPrimaryKey(final CCObjectPK pk) {
        // Passing a key of any other type throws ClassCastException; null passes the cast and
        // clears the key.
        this.primaryKey = (ZPENodegridSerialPortPK) pk;
    }

	/**
	 * @return the isConnected
	 */
	public Boolean getIsConnected() {
		return isConnected;
	}

	/**
	 * @param isConnected the isConnected to set
	 */
	public void setIsConnected(Boolean isConnected) {
		this.isConnected = isConnected;
	}
}
