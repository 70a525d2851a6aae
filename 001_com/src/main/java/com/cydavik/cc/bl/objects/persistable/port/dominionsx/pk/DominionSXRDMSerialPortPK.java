package com.cydavik.cc.bl.objects.persistable.port.dominionsx.pk;

import com.cydavik.cc.bl.objects.persistable.port.SerialPortPK;

public class DominionSXRDMSerialPortPK extends SerialPortPK {

	private static final long serialVersionUID = -8846068104945603655L;

	public DominionSXRDMSerialPortPK() {
		super();
	}

	public DominionSXRDMSerialPortPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		// A DominionSXSerialPortPK with the same id is not equal here, since neither type extends
		// the other.
		if (obj instanceof DominionSXRDMSerialPortPK) {
			return super.equals(obj);
		}
		return false;
	}
}
