package com.cydavik.cc.bl.objects.persistable.port.dominionkx2_101.pk;

import com.cydavik.cc.bl.objects.persistable.port.SerialPortPK;

public class DominionKX2_101SerialPortPK extends SerialPortPK {

	private static final long serialVersionUID = -7481249504235141853L;

	public DominionKX2_101SerialPortPK() {
		super();
	}

	public DominionKX2_101SerialPortPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		// Only this type and its subclasses reach the parent comparison; null fails the instanceof
		// and returns false.
		if (obj instanceof DominionKX2_101SerialPortPK) {
			return super.equals(obj);
		}
		return false;
	}
}
