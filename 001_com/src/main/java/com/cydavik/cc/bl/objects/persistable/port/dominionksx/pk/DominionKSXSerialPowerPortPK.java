package com.cydavik.cc.bl.objects.persistable.port.dominionksx.pk;

import com.cydavik.cc.bl.objects.persistable.port.SerialPortPK;

public class DominionKSXSerialPowerPortPK extends SerialPortPK {

	private static final long serialVersionUID = -6819080663239831618L;

	public DominionKSXSerialPowerPortPK() {
		super();
	}

	public DominionKSXSerialPowerPortPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		// False for null and for a DominionKSXSerialPortPK, though both extend SerialPortPK; only
		// this type or its subclasses reach the parent check.
		if (obj instanceof DominionKSXSerialPowerPortPK) {
			return super.equals(obj);
		}
		return false;
	}
}
