/*
 * Adds no state to the RDM KVM port and only narrows the primary key to ERICKVMPortPK, kept in its
 * own field so getPrimaryKey returns what setPrimaryKey stored.
 */
package com.cydavik.cc.bl.objects.persistable.port.eric;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.port.RDMKVMPort;
import com.cydavik.cc.bl.objects.persistable.port.eric.pk.ERICKVMPortPK;

/**
 * KVM port of an ERIC.
 */
public class ERICKVMPort extends RDMKVMPort {

	private static final long serialVersionUID = -1060673650337667751L;

	protected ERICKVMPortPK primaryKey;

	public ERICKVMPort() {
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// Any other key type throws ClassCastException.
		this.primaryKey = (ERICKVMPortPK) primaryKey;
	}
}
