package com.cydavik.cc.bl.objects.persistable.port.dominionsx.pk;

import com.cydavik.cc.bl.objects.persistable.port.SerialPortPK;

public class DominionSXSerialPortPK extends SerialPortPK {

	private static final long serialVersionUID = -7900017243142756876L;

	public DominionSXSerialPortPK() {
		super();
	}

	public DominionSXSerialPortPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		// Subclasses pass this check too; null and unrelated key types return false without
		// comparing ids.
		if (obj instanceof DominionSXSerialPortPK) {
			return super.equals(obj);
		}
		return false;
	}
}
