package com.cydavik.cc.bl.objects.persistable.port.ipreach.pk;

import com.cydavik.cc.bl.objects.persistable.port.RDMOutletPortPK;

public class IPReachOutletPortPK extends RDMOutletPortPK {

	private static final long serialVersionUID = 8808993304133853481L;

	public IPReachOutletPortPK() {
		super();
	}

	public IPReachOutletPortPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		// An outlet key of another class with the same id returns false here.
		if (obj instanceof IPReachOutletPortPK) {
			return super.equals(obj);
		}
		return false;
	}
}
