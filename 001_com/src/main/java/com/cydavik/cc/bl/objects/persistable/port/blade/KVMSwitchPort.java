/*
 * Concrete blade-server port whose only addition is a key field narrowed to KVMSwitchPortPK. That
 * field hides any parent field of the same name, and the overridden accessors use only this one.
 */
package com.cydavik.cc.bl.objects.persistable.port.blade;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.port.blade.pk.KVMSwitchPortPK;

/**
 * KVM port of a KVM switch in a blade chassis slot.
 */
public class KVMSwitchPort extends BladeServerPort {

	private static final long serialVersionUID = 7412140524502929450L;

	protected KVMSwitchPortPK primaryKey;

	public KVMSwitchPort() {
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// KVMSwitchPortPK equality rejects a BladeServerPortPK even when the ids match, so the
		// key's exact type matters.
		this.primaryKey = (KVMSwitchPortPK) primaryKey;
	}
}
