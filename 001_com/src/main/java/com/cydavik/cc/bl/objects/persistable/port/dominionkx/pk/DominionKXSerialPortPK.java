package com.cydavik.cc.bl.objects.persistable.port.dominionkx.pk;

import com.cydavik.cc.bl.objects.persistable.port.SerialPortPK;

public class DominionKXSerialPortPK extends SerialPortPK {

	private static final long serialVersionUID = -2403013646535408278L;

	public DominionKXSerialPortPK() {
		super();
	}

	public DominionKXSerialPortPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		// A DominionKX101SerialPortPK with the same id fails here, since both extend SerialPortPK
		// independently.
		if (obj instanceof DominionKXSerialPortPK) {
			return super.equals(obj);
		}
		return false;
	}
}
