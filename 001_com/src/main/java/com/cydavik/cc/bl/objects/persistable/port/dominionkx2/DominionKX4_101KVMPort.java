/*
 * Narrows the key of the KX3 KVM port it extends to DominionKX4_101KVMPortPK, and overrides both
 * accessors to use the field declared here.
 */
package com.cydavik.cc.bl.objects.persistable.port.dominionkx2;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2.pk.DominionKX4_101KVMPortPK;

/**
 * KVM port of a Dominion KX4-101.
 */
public class DominionKX4_101KVMPort extends DominionKX3KVMPort {

	private static final long serialVersionUID = -8141941966168737147L;

	/**
	 * Hides the KX3 primaryKey field, which this setter leaves untouched.
	 */
	protected DominionKX4_101KVMPortPK primaryKey;

	public DominionKX4_101KVMPort() {
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// A DominionKX3KVMPortPK is rejected here with ClassCastException.
		this.primaryKey = (DominionKX4_101KVMPortPK) primaryKey;
	}
}
