package com.cydavik.cc.bl.objects.persistable.port.rilo.pk;

import com.cydavik.cc.bl.objects.persistable.port.OutletPortPK;

/**
 * Only the type check in equals differs from OutletPortPK; the id comparison stays with the
 * parent.
 */
public class RiloPortPK extends OutletPortPK {

	private static final long serialVersionUID = -483591560723052723L;

	public RiloPortPK() {
		super();
	}

	public RiloPortPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof RiloPortPK) {
			return super.equals(obj);
		}
		return false;
	}
}
