/*
 * Adds no state to the RDM KVM port and only narrows the primary key to IPReachKVMPortPK, kept in
 * its own field so getPrimaryKey returns what setPrimaryKey stored.
 */
package com.cydavik.cc.bl.objects.persistable.port.ipreach;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.port.RDMKVMPort;
import com.cydavik.cc.bl.objects.persistable.port.ipreach.pk.IPReachKVMPortPK;

/**
 * KVM port of an IP-Reach.
 */
public class IPReachKVMPort extends RDMKVMPort {

	private static final long serialVersionUID = 3228233106781831545L;

	protected IPReachKVMPortPK primaryKey;

	public IPReachKVMPort() {
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// Any other key type throws ClassCastException.
		this.primaryKey = (IPReachKVMPortPK) primaryKey;
	}
}
