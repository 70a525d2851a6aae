package com.cydavik.cc.bl.objects.persistable.port.paragon.pk;

import com.cydavik.cc.bl.objects.persistable.port.SerialPortPK;

public class ParagonSerialPortPK extends SerialPortPK {

	private static final long serialVersionUID = 6779689994998868881L;

	public ParagonSerialPortPK() {
		super();
	}

	public ParagonSerialPortPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		// Keys outside this class and its subclasses are unequal here, even with an equal id.
		if (obj instanceof ParagonSerialPortPK) {
			return super.equals(obj);
		}
		return false;
	}
}
