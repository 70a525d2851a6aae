/*
 * Adds to the serial port a baud rate, a parity/data bits string and three Boolean switches, and
 * narrows the primary key to DominionSXSerialPortPK, held in a field of its own. copyValuesFrom
 * lets the parent class merge its fields before these five are merged.
 */
package com.cydavik.cc.bl.objects.persistable.port.dominionsx;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.port.SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionsx.pk.DominionSXSerialPortPK;

/**
 * Serial port of a Dominion SX managed by the applet protocol.
 */
public class DominionSXSerialPort extends SerialPort {

	private static final long serialVersionUID = -7052130577178156318L;

	protected DominionSXSerialPortPK primaryKey;
	protected Integer baudRate;
	protected String parityDataBits;
	protected Boolean hwFlowControl;
	protected Boolean parityChecking;
	protected Boolean recvXmit;

	public DominionSXSerialPort() {
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// Only a DominionSXSerialPortPK, a subclass of it, or null can be stored; any other key
		// type throws ClassCastException.
		this.primaryKey = (DominionSXSerialPortPK) primaryKey;
	}

	public Integer getBaudRate() {
		return baudRate;
	}

	public void setBaudRate(Integer baudRate) {
		this.baudRate = baudRate;
	}

	public String getParityDataBits() {
		return parityDataBits;
	}

	public void setParityDataBits(String parityDataBits) {
		this.parityDataBits = parityDataBits;
	}

	public Boolean getHwFlowControl() {
		return hwFlowControl;
	}

	public void setHwFlowControl(Boolean hwFlowControl) {
		this.hwFlowControl = hwFlowControl;
	}

	public Boolean getParityChecking() {
		return parityChecking;
	}

	public void setParityChecking(Boolean parityChecking) {
		this.parityChecking = parityChecking;
	}

	public Boolean getRecvXmit() {
		return recvXmit;
	}

	public void setRecvXmit(Boolean recvXmit) {
		this.recvXmit = recvXmit;
	}

	@Override
	public void copyValuesFrom(CCObject src, boolean copyNulls) {
		// Returns without any change for null or a source of another type, so such a call copies
		// no inherited fields either.
		if (src == null || !(src instanceof DominionSXSerialPort)) {
			return;
		}
		super.copyValuesFrom(src, copyNulls);
		DominionSXSerialPort s = (DominionSXSerialPort) src;
		// All five fields follow one rule: a non-null source value always overwrites, and a null
		// one overwrites only when copyNulls is true. For example, a source baudRate of null over
		// a target of 9600 leaves 9600, unless copyNulls is true, which clears it.
		if (s.baudRate != null || copyNulls) {
			this.baudRate = s.baudRate;
		}
		if (s.parityDataBits != null || copyNulls) {
			this.parityDataBits = s.parityDataBits;
		}
		if (s.hwFlowControl != null || copyNulls) {
			this.hwFlowControl = s.hwFlowControl;
		}
		if (s.parityChecking != null || copyNulls) {
			this.parityChecking = s.parityChecking;
		}
		if (s.recvXmit != null || copyNulls) {
			this.recvXmit = s.recvXmit;
		}
	}
}
