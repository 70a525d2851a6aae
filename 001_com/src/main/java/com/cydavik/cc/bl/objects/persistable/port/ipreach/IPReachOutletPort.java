/*
 * Adds no state to the outlet port and only narrows the primary key to IPReachOutletPortPK, which
 * derives from RDMOutletPortPK, kept in its own field for getPrimaryKey.
 */
package com.cydavik.cc.bl.objects.persistable.port.ipreach;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.ipreach.pk.IPReachOutletPortPK;

/**
 * Outlet of a power strip managed by an IP-Reach.
 */
public class IPReachOutletPort extends OutletPort {

	private static final long serialVersionUID = -7120220622242489672L;

	protected IPReachOutletPortPK primaryKey;

	public IPReachOutletPort() {
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// Any other key type, including a plain RDMOutletPortPK, throws ClassCastException.
		this.primaryKey = (IPReachOutletPortPK) primaryKey;
	}
}
