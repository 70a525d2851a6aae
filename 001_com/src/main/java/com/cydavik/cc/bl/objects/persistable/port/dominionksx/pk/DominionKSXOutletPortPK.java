package com.cydavik.cc.bl.objects.persistable.port.dominionksx.pk;

import com.cydavik.cc.bl.objects.persistable.port.RDMOutletPortPK;

public class DominionKSXOutletPortPK extends RDMOutletPortPK {

	private static final long serialVersionUID = -4156309187279817914L;

	public DominionKSXOutletPortPK() {
		super();
	}

	public DominionKSXOutletPortPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		// A DominionKSX2OutletPortPK shares the RDMOutletPortPK parent but fails this test, so
		// keys of different models never match.
		if (obj instanceof DominionKSXOutletPortPK) {
			return super.equals(obj);
		}
		return false;
	}
}
