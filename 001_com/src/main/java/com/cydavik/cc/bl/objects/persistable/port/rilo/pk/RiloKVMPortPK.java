package com.cydavik.cc.bl.objects.persistable.port.rilo.pk;

import com.cydavik.cc.bl.objects.persistable.port.KVMPortPK;

public class RiloKVMPortPK extends KVMPortPK {

	private static final long serialVersionUID = -3600328434068335990L;

	public RiloKVMPortPK() {
		super();
	}

	public RiloKVMPortPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		// Ilo and RiloE2 keys pass this check, so their equality rests on the parent comparison.
		if (obj instanceof RiloKVMPortPK) {
			return super.equals(obj);
		}
		return false;
	}
}
