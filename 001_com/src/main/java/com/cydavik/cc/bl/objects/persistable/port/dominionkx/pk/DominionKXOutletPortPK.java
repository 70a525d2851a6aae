package com.cydavik.cc.bl.objects.persistable.port.dominionkx.pk;

import com.cydavik.cc.bl.objects.persistable.port.RDMOutletPortPK;

public class DominionKXOutletPortPK extends RDMOutletPortPK {

	private static final long serialVersionUID = -6786779576701016710L;

	public DominionKXOutletPortPK() {
		super();
	}

	public DominionKXOutletPortPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		// Returns false for null before reaching the parent's equals; any subclass instance would
		// still pass this test.
		if (obj instanceof DominionKXOutletPortPK) {
			return super.equals(obj);
		}
		return false;
	}
}
