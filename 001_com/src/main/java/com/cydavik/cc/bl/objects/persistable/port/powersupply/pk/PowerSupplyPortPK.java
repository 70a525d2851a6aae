package com.cydavik.cc.bl.objects.persistable.port.powersupply.pk;

import com.cydavik.cc.bl.objects.persistable.port.PortPK;

public class PowerSupplyPortPK extends PortPK {

	private static final long serialVersionUID = 2582280844523252314L;

	public PowerSupplyPortPK() {
		super();
	}

	public PowerSupplyPortPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		// A GenericPortPK with the same id is not equal here, as neither extends the other.
		if (obj instanceof PowerSupplyPortPK) {
			return super.equals(obj);
		}
		return false;
	}
}
