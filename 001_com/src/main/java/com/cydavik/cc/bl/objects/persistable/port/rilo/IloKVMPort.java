/*
 * Narrows the RILO KVM port's key further, to IloKVMPortPK, in a field of its own; these overrides
 * leave the inherited RiloKVMPort key field untouched.
 */
package com.cydavik.cc.bl.objects.persistable.port.rilo;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.port.rilo.pk.IloKVMPortPK;

/**
 * KVM port of an iLO server.
 */
public class IloKVMPort extends RiloKVMPort {

	private static final long serialVersionUID = -2792046923354690487L;

	protected IloKVMPortPK primaryKey;

	public IloKVMPort() {
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// A RiloKVMPortPK or RiloE2KVMPortPK throws ClassCastException here.
		this.primaryKey = (IloKVMPortPK) primaryKey;
	}
}
