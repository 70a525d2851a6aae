package com.cydavik.cc.bl.objects.persistable.port.eric.pk;

import com.cydavik.cc.bl.objects.persistable.port.RDMKVMPortPK;

public class ERICKVMPortPK extends RDMKVMPortPK {

	private static final long serialVersionUID = -5713817060298043150L;

	public ERICKVMPortPK() {
		super();
	}

	public ERICKVMPortPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		// An ERICSerialPortPK with the same id fails here and is never equal to this key.
		if (obj instanceof ERICKVMPortPK) {
			return super.equals(obj);
		}
		return false;
	}
}
