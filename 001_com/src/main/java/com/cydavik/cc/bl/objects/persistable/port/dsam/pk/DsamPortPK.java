package com.cydavik.cc.bl.objects.persistable.port.dsam.pk;

import com.cydavik.cc.bl.objects.persistable.port.SerialPortPK;

public class DsamPortPK extends SerialPortPK {

	private static final long serialVersionUID = 536566500880192025L;

	public DsamPortPK() {
		super();
	}

	public DsamPortPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		// Null and other key classes are unequal here whatever their id; subclasses still reach
		// the parent check.
		if (obj instanceof DsamPortPK) {
			return super.equals(obj);
		}
		return false;
	}
}
