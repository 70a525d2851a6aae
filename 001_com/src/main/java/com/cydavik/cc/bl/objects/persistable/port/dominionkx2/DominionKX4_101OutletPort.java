/*
 * Narrows the key of the KX3 outlet it extends to DominionKX4_101OutletPortPK, and overrides both
 * accessors to use the field declared here.
 */
package com.cydavik.cc.bl.objects.persistable.port.dominionkx2;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2.pk.DominionKX4_101OutletPortPK;

/**
 * Outlet of a power strip managed by a Dominion KX4-101.
 */
public class DominionKX4_101OutletPort extends DominionKX3OutletPort {

	private static final long serialVersionUID = -888344091427300223L;

	/**
	 * Hides the KX3 primaryKey field, which this setter leaves untouched.
	 */
	protected DominionKX4_101OutletPortPK primaryKey;

	public DominionKX4_101OutletPort() {
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// A DominionKX3OutletPortPK or KX2 outlet key is rejected here with ClassCastException.
		this.primaryKey = (DominionKX4_101OutletPortPK) primaryKey;
	}
}
