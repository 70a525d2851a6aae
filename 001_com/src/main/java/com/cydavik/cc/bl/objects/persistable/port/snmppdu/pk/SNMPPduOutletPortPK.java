package com.cydavik.cc.bl.objects.persistable.port.snmppdu.pk;

import com.cydavik.cc.bl.objects.persistable.port.OutletPortPK;

/**
 * Shares the id and its comparison with OutletPortPK; only the type check in equals is added here.
 */
public class SNMPPduOutletPortPK extends OutletPortPK {

	private static final long serialVersionUID = -3638006759279384716L;

	public SNMPPduOutletPortPK() {
		super();
	}

	public SNMPPduOutletPortPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof SNMPPduOutletPortPK) {
			return super.equals(obj);
		}
		return false;
	}
}
