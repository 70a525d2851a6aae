package com.cydavik.cc.bl.objects.persistable.port.dominionkx.pk;

import com.cydavik.cc.bl.objects.persistable.port.RDMKVMPortPK;

public class DominionKXKVMPortPK extends RDMKVMPortPK {

	private static final long serialVersionUID = 7407971823385106600L;

	public DominionKXKVMPortPK() {
		super();
	}

	public DominionKXKVMPortPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		// False for null and for a DominionKX2KVMPortPK, which extends RDMKVMPortPK separately
		// from this class.
		if (obj instanceof DominionKXKVMPortPK) {
			return super.equals(obj);
		}
		return false;
	}
}
