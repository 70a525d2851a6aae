/*
 * Adds no state to the outlet port and only narrows the primary key to IPMIServerOutletPortPK,
 * kept in its own field so getPrimaryKey returns what setPrimaryKey stored.
 */
package com.cydavik.cc.bl.objects.persistable.port.ipmi;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.ipmi.pk.IPMIServerOutletPortPK;

/**
 * Power outlet of an IPMI server.
 */
public class IPMIServerOutletPort extends OutletPort {

	private static final long serialVersionUID = 5524857802220900498L;

	protected IPMIServerOutletPortPK primaryKey;

	public IPMIServerOutletPort() {
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// A key of any other outlet type throws ClassCastException.
		this.primaryKey = (IPMIServerOutletPortPK) primaryKey;
	}
}
