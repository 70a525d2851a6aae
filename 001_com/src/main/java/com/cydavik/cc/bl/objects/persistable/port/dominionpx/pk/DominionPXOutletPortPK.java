package com.cydavik.cc.bl.objects.persistable.port.dominionpx.pk;

import com.cydavik.cc.bl.objects.persistable.port.OutletPortPK;

public class DominionPXOutletPortPK extends OutletPortPK {

	private static final long serialVersionUID = -4772097829867657813L;

	public DominionPXOutletPortPK() {
		super();
	}

	public DominionPXOutletPortPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		// Keys of other outlet types with the same id stay unequal; null also returns false.
		if (obj instanceof DominionPXOutletPortPK) {
			return super.equals(obj);
		}
		return false;
	}
}
