/*
 * Narrows the RILO KVM port's key further, to RiloE2KVMPortPK, in a field of its own; these
 * overrides leave the inherited RiloKVMPort key field untouched.
 */
package com.cydavik.cc.bl.objects.persistable.port.rilo;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.port.rilo.pk.RiloE2KVMPortPK;

/**
 * KVM port of a RILOE II server.
 */
public class RiloE2KVMPort extends RiloKVMPort {

	private static final long serialVersionUID = 5203784013127651508L;

	protected RiloE2KVMPortPK primaryKey;

	public RiloE2KVMPort() {
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// A RiloKVMPortPK or IloKVMPortPK throws ClassCastException here.
		this.primaryKey = (RiloE2KVMPortPK) primaryKey;
	}
}
