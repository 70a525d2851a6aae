package com.cydavik.cc.bl.objects.persistable.port.dominionksx.pk;

import com.cydavik.cc.bl.objects.persistable.port.RDMKVMPortPK;

public class DominionKSXKVMPortPK extends RDMKVMPortPK {

	private static final long serialVersionUID = 5442778101934036650L;

	public DominionKSXKVMPortPK() {
		super();
	}

	public DominionKSXKVMPortPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		// False for null and for other KVM key types such as DominionKXKVMPortPK, whatever the id.
		if (obj instanceof DominionKSXKVMPortPK) {
			return super.equals(obj);
		}
		return false;
	}
}
