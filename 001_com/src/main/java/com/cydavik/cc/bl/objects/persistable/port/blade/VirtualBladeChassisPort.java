/*
 * Concrete Port subclass whose only addition is a key field narrowed to VirtualBladeChassisPortPK.
 * That field hides any parent field of the same name, and both overridden accessors read and write
 * only this one.
 */
package com.cydavik.cc.bl.objects.persistable.port.blade;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.blade.pk.VirtualBladeChassisPortPK;

/**
 * Port of an appliance that leads to a virtual blade chassis.
 */
public class VirtualBladeChassisPort extends Port {

	private static final long serialVersionUID = -1143305957017351851L;

	protected VirtualBladeChassisPortPK primaryKey;

	public VirtualBladeChassisPort() {
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// Any key that is not a VirtualBladeChassisPortPK throws ClassCastException.
		this.primaryKey = (VirtualBladeChassisPortPK) primaryKey;
	}
}
