package com.cydavik.cc.bl.objects.persistable.port.dominionksx2.pk;

import com.cydavik.cc.bl.objects.persistable.port.SerialPortPK;

public class DominionKSX2SerialPowerPortPK extends SerialPortPK {

	private static final long serialVersionUID = 8516438113235494181L;

	public DominionKSX2SerialPowerPortPK() {
		super();
	}

	public DominionKSX2SerialPowerPortPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		// Rejects a DominionKSX2SerialPortPK with the same id; only this type or its subclasses
		// reach the parent comparison.
		if (obj instanceof DominionKSX2SerialPowerPortPK) {
			return super.equals(obj);
		}
		return false;
	}
}
