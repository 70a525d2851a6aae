package com.cydavik.cc.bl.objects.persistable.port.eric.pk;

import com.cydavik.cc.bl.objects.persistable.port.SerialPortPK;

public class ERICSerialPortPK extends SerialPortPK {

	private static final long serialVersionUID = 3267755234728974145L;

	public ERICSerialPortPK() {
		super();
	}

	public ERICSerialPortPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		// Null and key classes outside this hierarchy return false before any id comparison.
		if (obj instanceof ERICSerialPortPK) {
			return super.equals(obj);
		}
		return false;
	}
}
