/*
 * Narrows the key of the KX2 outlet it extends to DominionKX3OutletPortPK, and overrides both
 * accessors to use the field declared here.
 */
package com.cydavik.cc.bl.objects.persistable.port.dominionkx2;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2.pk.DominionKX3OutletPortPK;

/**
 * Outlet of a power strip managed by a Dominion KX3.
 */
public class DominionKX3OutletPort extends DominionKX2OutletPort {

	private static final long serialVersionUID = -7210778161779717434L;

	/**
	 * Hides the inherited primaryKey; this setter never writes the parent's field.
	 */
	protected DominionKX3OutletPortPK primaryKey;

	public DominionKX3OutletPort() {
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// A plain DominionKX2OutletPortPK fails this cast with ClassCastException.
		this.primaryKey = (DominionKX3OutletPortPK) primaryKey;
	}
}
