/*
 * Abstract serial-port base that adds a baud rate and a parity/data-bits string. Key handling is
 * inherited from SerialPort, and copyValuesFrom merges these two fields after the parent's.
 */
package com.cydavik.cc.bl.objects.persistable.port;

import com.cydavik.cc.bl.objects.persistable.CCObject;

/**
 * Base of the serial ports of appliances managed over RDM, with the line settings read from the
 * appliance.
 */
public abstract class RDMSerialPort extends SerialPort {

	private static final long serialVersionUID = 6318054479322617907L;

	/**
	 * Integer rather than int, so an unset rate is null, and copyValuesFrom without copyNulls then
	 * leaves the target's rate alone.
	 */
	protected Integer baudRate;
	protected String parityDataBits;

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

	@Override
	public void copyValuesFrom(CCObject src, boolean copyNulls) {
		if (src == null || !(src instanceof RDMSerialPort)) {
			return;
		}
		// A null or foreign source was already turned away, so the parent merge runs only for
		// RDMSerialPort sources.
		super.copyValuesFrom(src, copyNulls);
		RDMSerialPort s = (RDMSerialPort) src;
		if (s.baudRate != null || copyNulls) {
			this.baudRate = s.baudRate;
		}
		if (s.parityDataBits != null || copyNulls) {
			this.parityDataBits = s.parityDataBits;
		}
	}
}
