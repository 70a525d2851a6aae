package com.cydavik.cc.bl.objects.persistable.port.dominionkx2.pk;

import com.cydavik.cc.bl.objects.persistable.port.RDMOutletPortPK;

public class DominionKX2OutletPortPK extends RDMOutletPortPK {

	private static final long serialVersionUID = -1181491119405309238L;

	public DominionKX2OutletPortPK() {
		super();
	}

	public DominionKX2OutletPortPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		// False for null; a DominionKX3OutletPortPK passes, being a subclass, and the parent's
		// equals decides.
		if (obj instanceof DominionKX2OutletPortPK) {
			return super.equals(obj);
		}
		return false;
	}
}
