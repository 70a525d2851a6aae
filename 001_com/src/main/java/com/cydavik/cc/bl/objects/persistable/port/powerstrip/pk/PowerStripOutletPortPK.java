package com.cydavik.cc.bl.objects.persistable.port.powerstrip.pk;

import com.cydavik.cc.bl.objects.persistable.port.OutletPortPK;

public class PowerStripOutletPortPK extends OutletPortPK {

	private static final long serialVersionUID = -2841103720502781917L;

	public PowerStripOutletPortPK() {
		super();
	}

	public PowerStripOutletPortPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		// Other outlet key classes and null return false before any id comparison.
		if (obj instanceof PowerStripOutletPortPK) {
			return super.equals(obj);
		}
		return false;
	}
}
