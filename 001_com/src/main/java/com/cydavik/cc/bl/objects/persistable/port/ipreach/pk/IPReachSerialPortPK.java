package com.cydavik.cc.bl.objects.persistable.port.ipreach.pk;

import com.cydavik.cc.bl.objects.persistable.port.SerialPortPK;

public class IPReachSerialPortPK extends SerialPortPK {

	private static final long serialVersionUID = 606292871581892451L;

	public IPReachSerialPortPK() {
		super();
	}

	public IPReachSerialPortPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		// Only this class and its subclasses reach the id comparison; null and others return
		// false.
		if (obj instanceof IPReachSerialPortPK) {
			return super.equals(obj);
		}
		return false;
	}
}
