package com.cydavik.cc.bl.objects.persistable.port.dominionkx101.pk;

import com.cydavik.cc.bl.objects.persistable.port.SerialPortPK;

public class DominionKX101SerialPortPK extends SerialPortPK {

	private static final long serialVersionUID = -2798380532076844673L;

	public DominionKX101SerialPortPK() {
		super();
	}

	public DominionKX101SerialPortPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		// instanceof yields false for null, so equals(null) returns false without calling the
		// parent implementation.
		if (obj instanceof DominionKX101SerialPortPK) {
			return super.equals(obj);
		}
		return false;
	}
}
