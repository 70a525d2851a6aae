/*
 * Binds this KVM port to DominionKX2_101KVMPortPK: setPrimaryKey narrows the given CCObjectPK to
 * it, and getPrimaryKey returns the stored key.
 */
package com.cydavik.cc.bl.objects.persistable.port.dominionkx2_101;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.port.RDMKVMPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2_101.pk.DominionKX2_101KVMPortPK;

/**
 * KVM port of a Dominion KX2-101.
 */
public class DominionKX2_101KVMPort extends RDMKVMPort {

	private static final long serialVersionUID = -2153049263233746290L;

	protected DominionKX2_101KVMPortPK primaryKey;

	public DominionKX2_101KVMPort() {
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// DominionKX2KVMPortPK is a separate subclass of RDMKVMPortPK, so passing one throws
		// ClassCastException; null passes.
		this.primaryKey = (DominionKX2_101KVMPortPK) primaryKey;
	}
}
