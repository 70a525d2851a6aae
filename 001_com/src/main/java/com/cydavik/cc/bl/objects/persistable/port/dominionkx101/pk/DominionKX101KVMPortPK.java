package com.cydavik.cc.bl.objects.persistable.port.dominionkx101.pk;

import com.cydavik.cc.bl.objects.persistable.port.RDMKVMPortPK;

public class DominionKX101KVMPortPK extends RDMKVMPortPK {

	private static final long serialVersionUID = -1064065425840620796L;

	public DominionKX101KVMPortPK() {
		super();
	}

	public DominionKX101KVMPortPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		// False for null and for a DominionKXKVMPortPK, since neither key type inherits from the
		// other.
		if (obj instanceof DominionKX101KVMPortPK) {
			return super.equals(obj);
		}
		return false;
	}
}
