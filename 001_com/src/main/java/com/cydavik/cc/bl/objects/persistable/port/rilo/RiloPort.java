/*
 * Adds no state to the outlet port and only narrows the primary key to RiloPortPK, kept in its own
 * field so getPrimaryKey returns what setPrimaryKey stored.
 */
package com.cydavik.cc.bl.objects.persistable.port.rilo;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.rilo.pk.RiloPortPK;

/**
 * Power outlet of a server reached through its RILO/iLO processor.
 */
public class RiloPort extends OutletPort {

	private static final long serialVersionUID = -1200759421132388833L;

	protected RiloPortPK primaryKey;

	public RiloPort() {
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// A key of any other outlet type throws ClassCastException.
		this.primaryKey = (RiloPortPK) primaryKey;
	}
}
