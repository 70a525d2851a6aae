/*
 * Binds this outlet to DominionKXOutletPortPK, the type that the setter casts into and the getter
 * returns as a CCObjectPK.
 */
package com.cydavik.cc.bl.objects.persistable.port.dominionkx;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx.pk.DominionKXOutletPortPK;

/**
 * Outlet of a power strip managed by a Dominion KX.
 */
public class DominionKXOutletPort extends OutletPort {

	private static final long serialVersionUID = 9168888036570183726L;

	protected DominionKXOutletPortPK primaryKey;

	public DominionKXOutletPort() {
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// An outlet key of another device, such as DominionKX2OutletPortPK, fails this cast with
		// ClassCastException; null passes.
		this.primaryKey = (DominionKXOutletPortPK) primaryKey;
	}
}
