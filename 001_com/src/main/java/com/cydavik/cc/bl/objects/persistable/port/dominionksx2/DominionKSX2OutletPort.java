/*
 * Gives this outlet its own key type: setPrimaryKey narrows any CCObjectPK to
 * DominionKSX2OutletPortPK, and getPrimaryKey returns that stored key as the general type.
 */
package com.cydavik.cc.bl.objects.persistable.port.dominionksx2;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx2.pk.DominionKSX2OutletPortPK;

/**
 * Outlet of a power strip managed by a Dominion KSX2.
 */
public class DominionKSX2OutletPort extends OutletPort {

	private static final long serialVersionUID = -3395298310031105335L;

	protected DominionKSX2OutletPortPK primaryKey;

	public DominionKSX2OutletPort() {
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// A key of any other type throws ClassCastException here; null passes the cast and clears
		// the key.
		this.primaryKey = (DominionKSX2OutletPortPK) primaryKey;
	}
}
