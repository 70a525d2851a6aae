package com.cydavik.cc.bl.objects.persistable.port.dominionsx.pk;

import com.cydavik.cc.bl.objects.persistable.port.OutletPortPK;

public class DominionSXOutletPortPK extends OutletPortPK {

	private static final long serialVersionUID = 6193145605389751974L;

	public DominionSXOutletPortPK() {
		super();
	}

	public DominionSXOutletPortPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		// Keys of a different class fail here, null too, so equal ids alone do not make keys
		// equal.
		if (obj instanceof DominionSXOutletPortPK) {
			return super.equals(obj);
		}
		return false;
	}
}
