package com.cydavik.cc.bl.objects.persistable.port.generic.pk;

import com.cydavik.cc.bl.objects.persistable.port.PortPK;

public class GenericPortPK extends PortPK {

	private static final long serialVersionUID = -6302539190459996172L;

	public GenericPortPK() {
		super();
	}

	public GenericPortPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		// A plain PortPK with the same id is not equal to this key; null is not either.
		if (obj instanceof GenericPortPK) {
			return super.equals(obj);
		}
		return false;
	}
}
