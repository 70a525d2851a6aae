/*
 * Adds no state to the base port and only narrows the primary key to PowerSupplyPortPK, kept in
 * its own field so getPrimaryKey returns what setPrimaryKey stored.
 */
package com.cydavik.cc.bl.objects.persistable.port.powersupply;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.powersupply.pk.PowerSupplyPortPK;

/**
 * Power supply input of an appliance.
 */
public class PowerSupplyPort extends Port {

	private static final long serialVersionUID = -8172474954702720686L;

	protected PowerSupplyPortPK primaryKey;

	public PowerSupplyPort() {
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// Any other key type throws ClassCastException.
		this.primaryKey = (PowerSupplyPortPK) primaryKey;
	}
}
