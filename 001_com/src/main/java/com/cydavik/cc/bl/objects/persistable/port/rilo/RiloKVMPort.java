/*
 * Adds no state to the KVM port and narrows the primary key to RiloKVMPortPK; IloKVMPort and
 * RiloE2KVMPort override both key methods with narrower types.
 */
package com.cydavik.cc.bl.objects.persistable.port.rilo;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.port.KVMPort;
import com.cydavik.cc.bl.objects.persistable.port.rilo.pk.RiloKVMPortPK;

/**
 * KVM port of a RILOE server.
 */
public class RiloKVMPort extends KVMPort {

	private static final long serialVersionUID = 7857732256384638709L;

	protected RiloKVMPortPK primaryKey;

	public RiloKVMPort() {
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// Also accepts IloKVMPortPK and RiloE2KVMPortPK, since both extend RiloKVMPortPK.
		this.primaryKey = (RiloKVMPortPK) primaryKey;
	}
}
