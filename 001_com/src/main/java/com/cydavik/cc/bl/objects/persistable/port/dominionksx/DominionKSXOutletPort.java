/*
 * Concrete outlet port that inherits the connectedToPort link and its merge from OutletPort. Its
 * key field is narrowed to DominionKSXOutletPortPK and hides OutletPort's field of the same name.
 */
package com.cydavik.cc.bl.objects.persistable.port.dominionksx;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx.pk.DominionKSXOutletPortPK;

/**
 * Outlet of a power strip managed by a Dominion KSX.
 */
public class DominionKSXOutletPort extends OutletPort {

	private static final long serialVersionUID = 6723043457711119133L;

	protected DominionKSXOutletPortPK primaryKey;

	public DominionKSXOutletPort() {
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// A plain OutletPortPK is rejected by this cast with ClassCastException.
		this.primaryKey = (DominionKSXOutletPortPK) primaryKey;
	}
}
