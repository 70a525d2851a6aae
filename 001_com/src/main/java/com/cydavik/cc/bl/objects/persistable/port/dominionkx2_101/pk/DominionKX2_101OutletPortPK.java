package com.cydavik.cc.bl.objects.persistable.port.dominionkx2_101.pk;

import com.cydavik.cc.bl.objects.persistable.port.RDMOutletPortPK;

public class DominionKX2_101OutletPortPK extends RDMOutletPortPK {

	private static final long serialVersionUID = 7104328345174191992L;

	public DominionKX2_101OutletPortPK() {
		super();
	}

	public DominionKX2_101OutletPortPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		// Null and keys of other types return false here; this type and its subclasses reach the
		// parent comparison.
		if (obj instanceof DominionKX2_101OutletPortPK) {
			return super.equals(obj);
		}
		return false;
	}
}
