package com.cydavik.cc.bl.objects.persistable.port.paragon.pk;

import com.cydavik.cc.bl.objects.persistable.port.RDMOutletPortPK;

public class ParagonOutletPortPK extends RDMOutletPortPK {

	private static final long serialVersionUID = -6222340381035919870L;

	public ParagonOutletPortPK() {
		super();
	}

	public ParagonOutletPortPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		// Null and other outlet key classes return false here whatever their id.
		if (obj instanceof ParagonOutletPortPK) {
			return super.equals(obj);
		}
		return false;
	}
}
