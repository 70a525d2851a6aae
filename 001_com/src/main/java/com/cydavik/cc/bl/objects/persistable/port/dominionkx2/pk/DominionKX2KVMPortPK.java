package com.cydavik.cc.bl.objects.persistable.port.dominionkx2.pk;

import com.cydavik.cc.bl.objects.persistable.port.RDMKVMPortPK;

public class DominionKX2KVMPortPK extends RDMKVMPortPK {

	private static final long serialVersionUID = 7874528037469603515L;

	public DominionKX2KVMPortPK() {
		super();
	}

	public DominionKX2KVMPortPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		// Subclass keys like DominionKX3KVMPortPK pass this test and go on to the parent
		// comparison.
		if (obj instanceof DominionKX2KVMPortPK) {
			return super.equals(obj);
		}
		return false;
	}
}
