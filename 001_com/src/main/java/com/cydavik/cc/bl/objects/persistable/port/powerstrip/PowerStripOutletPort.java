/*
 * Adds no state to the outlet port and only narrows the primary key to PowerStripOutletPortPK,
 * kept in its own field so getPrimaryKey returns what setPrimaryKey stored.
 */
package com.cydavik.cc.bl.objects.persistable.port.powerstrip;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.powerstrip.pk.PowerStripOutletPortPK;

/**
 * Outlet of a power strip.
 */
public class PowerStripOutletPort extends OutletPort {

	private static final long serialVersionUID = 573443096871774074L;

	protected PowerStripOutletPortPK primaryKey;

	public PowerStripOutletPort() {
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// A key of any other outlet type throws ClassCastException.
		this.primaryKey = (PowerStripOutletPortPK) primaryKey;
	}
}
