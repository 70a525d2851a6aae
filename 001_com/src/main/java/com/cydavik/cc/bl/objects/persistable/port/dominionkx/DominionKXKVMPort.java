/*
 * Binds this KVM port to DominionKXKVMPortPK: the setter casts the incoming CCObjectPK to it, and
 * the getter returns that field.
 */
package com.cydavik.cc.bl.objects.persistable.port.dominionkx;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.port.RDMKVMPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx.pk.DominionKXKVMPortPK;

/**
 * KVM port of a Dominion KX.
 */
public class DominionKXKVMPort extends RDMKVMPort {

	private static final long serialVersionUID = -4386275283297850302L;

	protected DominionKXKVMPortPK primaryKey;

	public DominionKXKVMPort() {
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// Any other key type throws ClassCastException here; a null key is stored as null.
		this.primaryKey = (DominionKXKVMPortPK) primaryKey;
	}
}
