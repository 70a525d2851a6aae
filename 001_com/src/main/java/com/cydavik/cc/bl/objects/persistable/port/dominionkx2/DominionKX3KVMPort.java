/*
 * Narrows the key of the KX2 KVM port it extends to DominionKX3KVMPortPK, and overrides both
 * accessors so they use the field declared here.
 */
package com.cydavik.cc.bl.objects.persistable.port.dominionkx2;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2.pk.DominionKX3KVMPortPK;

/**
 * KVM port of a Dominion KX3.
 */
public class DominionKX3KVMPort extends DominionKX2KVMPort {

	private static final long serialVersionUID = -1584173038739282836L;

	/**
	 * Hides the inherited primaryKey; this setter never writes the parent's field.
	 */
	protected DominionKX3KVMPortPK primaryKey;

	public DominionKX3KVMPort() {
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// A plain DominionKX2KVMPortPK fails this cast with ClassCastException.
		this.primaryKey = (DominionKX3KVMPortPK) primaryKey;
	}
}
