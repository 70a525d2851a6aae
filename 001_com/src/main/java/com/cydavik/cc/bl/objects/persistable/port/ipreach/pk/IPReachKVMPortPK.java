package com.cydavik.cc.bl.objects.persistable.port.ipreach.pk;

import com.cydavik.cc.bl.objects.persistable.port.RDMKVMPortPK;

public class IPReachKVMPortPK extends RDMKVMPortPK {

	private static final long serialVersionUID = -2424893123075154539L;

	public IPReachKVMPortPK() {
		super();
	}

	public IPReachKVMPortPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		// Null and other key classes are unequal before ids are compared; subclasses reach the
		// parent check.
		if (obj instanceof IPReachKVMPortPK) {
			return super.equals(obj);
		}
		return false;
	}
}
