/*
 * Concrete RDM KVM port whose only addition is a key field narrowed to DominionKSXKVMPortPK. The
 * field hides the parent's field of the same name; both overridden accessors use only this one.
 */
package com.cydavik.cc.bl.objects.persistable.port.dominionksx;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.port.RDMKVMPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx.pk.DominionKSXKVMPortPK;

/**
 * KVM port of a Dominion KSX.
 */
public class DominionKSXKVMPort extends RDMKVMPort {

	private static final long serialVersionUID = -7245814202303125447L;

	protected DominionKSXKVMPortPK primaryKey;

	public DominionKSXKVMPort() {
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// Any other key type throws ClassCastException.
		this.primaryKey = (DominionKSXKVMPortPK) primaryKey;
	}
}
