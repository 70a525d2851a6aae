/*
 * Binds this outlet to DominionKX2_101OutletPortPK: setPrimaryKey narrows the given CCObjectPK to
 * it, and getPrimaryKey returns the stored key unchanged.
 */
package com.cydavik.cc.bl.objects.persistable.port.dominionkx2_101;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2_101.pk.DominionKX2_101OutletPortPK;

/**
 * Outlet of a power strip managed by a Dominion KX2-101.
 */
public class DominionKX2_101OutletPort extends OutletPort {

	private static final long serialVersionUID = -491907462953257839L;

	protected DominionKX2_101OutletPortPK primaryKey;

	public DominionKX2_101OutletPort() {
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// Outlet keys of other devices, such as DominionKX2OutletPortPK, throw ClassCastException
		// here; a null key passes.
		this.primaryKey = (DominionKX2_101OutletPortPK) primaryKey;
	}
}
