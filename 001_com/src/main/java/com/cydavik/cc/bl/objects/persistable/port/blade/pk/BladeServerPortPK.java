package com.cydavik.cc.bl.objects.persistable.port.blade.pk;

import com.cydavik.cc.bl.objects.persistable.port.KVMPortPK;

/**
 * Key of a blade server port; KVMSwitchPortPK extends it and narrows equals to its own type.
 */
public class BladeServerPortPK extends KVMPortPK {

	private static final long serialVersionUID = 6073121161428678666L;

	public BladeServerPortPK() {
		super();
	}

	public BladeServerPortPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof BladeServerPortPK) {
			return super.equals(obj);
		}
		return false;
	}
}
