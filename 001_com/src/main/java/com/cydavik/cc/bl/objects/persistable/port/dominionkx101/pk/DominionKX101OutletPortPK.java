package com.cydavik.cc.bl.objects.persistable.port.dominionkx101.pk;

import com.cydavik.cc.bl.objects.persistable.port.RDMOutletPortPK;

public class DominionKX101OutletPortPK extends RDMOutletPortPK {

	private static final long serialVersionUID = 7461293543800507856L;

	public DominionKX101OutletPortPK() {
		super();
	}

	public DominionKX101OutletPortPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		// A DominionKX2OutletPortPK with the same id fails this test; only this type and its
		// subclasses reach the parent's equals.
		if (obj instanceof DominionKX101OutletPortPK) {
			return super.equals(obj);
		}
		return false;
	}
}
