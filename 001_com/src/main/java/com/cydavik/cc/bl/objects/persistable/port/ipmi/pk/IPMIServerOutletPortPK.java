package com.cydavik.cc.bl.objects.persistable.port.ipmi.pk;

import com.cydavik.cc.bl.objects.persistable.port.OutletPortPK;

public class IPMIServerOutletPortPK extends OutletPortPK {

	private static final long serialVersionUID = 6401736876751708922L;

	public IPMIServerOutletPortPK() {
		super();
	}

	public IPMIServerOutletPortPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		// Keys of other outlet classes with equal ids return false here, as does null.
		if (obj instanceof IPMIServerOutletPortPK) {
			return super.equals(obj);
		}
		return false;
	}
}
