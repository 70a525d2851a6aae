package com.cydavik.cc.bl.objects.persistable.port.dominionksx2.pk;

import com.cydavik.cc.bl.objects.persistable.port.SerialPortPK;

public class DominionKSX2SerialPortPK extends SerialPortPK {

	private static final long serialVersionUID = 5517198740848911956L;

	public DominionKSX2SerialPortPK() {
		super();
	}

	public DominionKSX2SerialPortPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		// A DominionKSX2SerialPowerPortPK also extends SerialPortPK but is rejected here, so equal
		// ids do not make them equal.
		if (obj instanceof DominionKSX2SerialPortPK) {
			return super.equals(obj);
		}
		return false;
	}
}
