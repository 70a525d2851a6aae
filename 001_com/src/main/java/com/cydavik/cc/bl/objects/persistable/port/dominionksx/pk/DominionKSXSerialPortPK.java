package com.cydavik.cc.bl.objects.persistable.port.dominionksx.pk;

import com.cydavik.cc.bl.objects.persistable.port.SerialPortPK;

public class DominionKSXSerialPortPK extends SerialPortPK {

	private static final long serialVersionUID = 7834877813759203936L;

	public DominionKSXSerialPortPK() {
		super();
	}

	public DominionKSXSerialPortPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		// A DominionKSXSerialPowerPortPK with the same id fails this test, keeping serial and
		// power strip port keys apart.
		if (obj instanceof DominionKSXSerialPortPK) {
			return super.equals(obj);
		}
		return false;
	}
}
