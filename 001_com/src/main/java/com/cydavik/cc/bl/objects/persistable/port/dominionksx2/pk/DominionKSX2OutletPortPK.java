package com.cydavik.cc.bl.objects.persistable.port.dominionksx2.pk;

import com.cydavik.cc.bl.objects.persistable.port.RDMOutletPortPK;

public class DominionKSX2OutletPortPK extends RDMOutletPortPK {

	private static final long serialVersionUID = -3793132712963931937L;

	public DominionKSX2OutletPortPK() {
		super();
	}

	public DominionKSX2OutletPortPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		// instanceof is false for null, so a null argument returns false without reaching the
		// parent's equals.
		if (obj instanceof DominionKSX2OutletPortPK) {
			return super.equals(obj);
		}
		return false;
	}
}
