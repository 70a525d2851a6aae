/*
 * Binds this KVM port to DominionKX2KVMPortPK, which the setter casts into and the getter returns
 * as a CCObjectPK.
 */
package com.cydavik.cc.bl.objects.persistable.port.dominionkx2;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.port.RDMKVMPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2.pk.DominionKX2KVMPortPK;

/**
 * KVM port of a Dominion KX2.
 */
public class DominionKX2KVMPort extends RDMKVMPort {

	private static final long serialVersionUID = 1492998691226143419L;

	protected DominionKX2KVMPortPK primaryKey;

	public DominionKX2KVMPort() {
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// Keys of DominionKX2KVMPortPK subclasses such as DominionKX3KVMPortPK pass this cast;
		// other types throw ClassCastException.
		this.primaryKey = (DominionKX2KVMPortPK) primaryKey;
	}
}
