/*
 * Ties this outlet to DominionKX101OutletPortPK: setPrimaryKey narrows the given CCObjectPK to it,
 * and getPrimaryKey returns the stored key.
 */
package com.cydavik.cc.bl.objects.persistable.port.dominionkx101;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx101.pk.DominionKX101OutletPortPK;

/**
 * Outlet of a power strip managed by a Dominion KX101.
 */
public class DominionKX101OutletPort extends OutletPort {

	private static final long serialVersionUID = -2255433033584448519L;

	protected DominionKX101OutletPortPK primaryKey;

	public DominionKX101OutletPort() {
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// An outlet key of another device, such as DominionKXOutletPortPK, throws
		// ClassCastException here; null passes.
		this.primaryKey = (DominionKX101OutletPortPK) primaryKey;
	}
}
