package com.cydavik.cc.bl.objects.persistable.port.dominionsx2.pk;

import com.cydavik.cc.bl.objects.persistable.port.SerialPortPK;

public class DominionSX2SerialPortPK extends SerialPortPK {

	private static final long serialVersionUID = -494327806101622339L;

	public DominionSX2SerialPortPK() {
		super();
	}

	public DominionSX2SerialPortPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		// Only this type and its subclasses go on to compare ids; all else is unequal.
		if (obj instanceof DominionSX2SerialPortPK) {
			return super.equals(obj);
		}
		return false;
	}
}
