package com.cydavik.cc.bl.objects.persistable.port.dominionkx2.pk;

import com.cydavik.cc.bl.objects.persistable.port.SerialPortPK;

public class DominionKX2SerialPortPK extends SerialPortPK {

	private static final long serialVersionUID = -7603314606683244083L;

	public DominionKX2SerialPortPK() {
		super();
	}

	public DominionKX2SerialPortPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		// A DominionKX3SerialPortPK passes this test as a subclass; the parent's equals then
		// compares the two.
		if (obj instanceof DominionKX2SerialPortPK) {
			return super.equals(obj);
		}
		return false;
	}
}
