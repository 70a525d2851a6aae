package com.cydavik.cc.bl.objects.persistable.port.dominionksx2.pk;

import com.cydavik.cc.bl.objects.persistable.port.RDMKVMPortPK;

public class DominionKSX2KVMPortPK extends RDMKVMPortPK {

	private static final long serialVersionUID = 5603968357604755727L;

	public DominionKSX2KVMPortPK() {
		super();
	}

	public DominionKSX2KVMPortPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		// False for null and for a DominionKSXKVMPortPK holding the same id, since neither key
		// type extends the other.
		if (obj instanceof DominionKSX2KVMPortPK) {
			return super.equals(obj);
		}
		return false;
	}
}
