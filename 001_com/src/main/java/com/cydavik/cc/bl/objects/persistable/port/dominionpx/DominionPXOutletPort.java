/*
 * Binds this outlet to DominionPXOutletPortPK: setPrimaryKey casts the given CCObjectPK to it, and
 * getPrimaryKey returns the stored key.
 */
package com.cydavik.cc.bl.objects.persistable.port.dominionpx;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionpx.pk.DominionPXOutletPortPK;

/**
 * Outlet of a Dominion PX power distribution unit.
 */
public class DominionPXOutletPort extends OutletPort {

	private static final long serialVersionUID = -7318959814747750162L;

	protected DominionPXOutletPortPK primaryKey;

	public DominionPXOutletPort() {
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// Outlet keys of other devices, such as DominionKXOutletPortPK, throw ClassCastException
		// here; null passes the cast.
		this.primaryKey = (DominionPXOutletPortPK) primaryKey;
	}
}
