/*
 * Binds this outlet to DominionKX2OutletPortPK, which setPrimaryKey casts into and getPrimaryKey
 * returns as a CCObjectPK.
 */
package com.cydavik.cc.bl.objects.persistable.port.dominionkx2;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2.pk.DominionKX2OutletPortPK;

/**
 * Outlet of a power strip managed by a Dominion KX2.
 */
public class DominionKX2OutletPort extends OutletPort {

	private static final long serialVersionUID = -5011640199750779622L;

	protected DominionKX2OutletPortPK primaryKey;

	public DominionKX2OutletPort() {
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// DominionKX3OutletPortPK and its subclasses pass this cast because they extend the KX2
		// key; other types throw ClassCastException.
		this.primaryKey = (DominionKX2OutletPortPK) primaryKey;
	}
}
