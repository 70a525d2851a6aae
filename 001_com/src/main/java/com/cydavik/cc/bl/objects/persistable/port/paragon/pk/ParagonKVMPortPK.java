package com.cydavik.cc.bl.objects.persistable.port.paragon.pk;

import com.cydavik.cc.bl.objects.persistable.port.RDMKVMPortPK;

public class ParagonKVMPortPK extends RDMKVMPortPK {

	private static final long serialVersionUID = 6315091412826388644L;

	public ParagonKVMPortPK() {
		super();
	}

	public ParagonKVMPortPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		// A ParagonSerialPortPK with the same id fails here and is never equal to this key.
		if (obj instanceof ParagonKVMPortPK) {
			return super.equals(obj);
		}
		return false;
	}
}
