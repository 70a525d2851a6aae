/*
 * Gives a virtual machine's KVM port its own key type while the shared KVM port state lives in the
 * parent class; the key is held here and reached only through the CCObjectPK accessors.
 */
package com.cydavik.cc.bl.objects.persistable.port.virtualization;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.port.KVMPort;
import com.cydavik.cc.bl.objects.persistable.port.virtualization.pk.VMKVMPortPK;

/**
 * KVM port of a virtual machine.
 */
public class VMKVMPort extends KVMPort {

	private static final long serialVersionUID = 5837464125515849197L;

	protected VMKVMPortPK primaryKey;

	public VMKVMPort() {
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// Casts on the way in, so a key of another CCObjectPK type throws ClassCastException,
		// while null is stored as is.
		this.primaryKey = (VMKVMPortPK) primaryKey;
	}
}
