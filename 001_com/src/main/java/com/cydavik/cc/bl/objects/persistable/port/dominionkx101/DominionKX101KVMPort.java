/*
 * Ties this KVM port to DominionKX101KVMPortPK: the setter casts any CCObjectPK to that type, and
 * the getter returns the stored value.
 */
package com.cydavik.cc.bl.objects.persistable.port.dominionkx101;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.port.RDMKVMPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx101.pk.DominionKX101KVMPortPK;

/**
 * KVM port of a Dominion KX101.
 */
public class DominionKX101KVMPort extends RDMKVMPort {

	private static final long serialVersionUID = -790323464791811420L;

	protected DominionKX101KVMPortPK primaryKey;

	public DominionKX101KVMPort() {
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// A key of another device or port kind throws ClassCastException; a null key passes the
		// cast.
		this.primaryKey = (DominionKX101KVMPortPK) primaryKey;
	}
}
