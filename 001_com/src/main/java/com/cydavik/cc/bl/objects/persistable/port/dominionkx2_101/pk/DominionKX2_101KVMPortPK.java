package com.cydavik.cc.bl.objects.persistable.port.dominionkx2_101.pk;

import com.cydavik.cc.bl.objects.persistable.port.RDMKVMPortPK;

public class DominionKX2_101KVMPortPK extends RDMKVMPortPK {

	private static final long serialVersionUID = 9113685823475343190L;

	public DominionKX2_101KVMPortPK() {
		super();
	}

	public DominionKX2_101KVMPortPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		// Not a subclass of DominionKX2KVMPortPK, so a key of that type with the same id compares
		// false here.
		if (obj instanceof DominionKX2_101KVMPortPK) {
			return super.equals(obj);
		}
		return false;
	}
}
