/*
 * Gives a virtual machine's power supply port its own key type while the shared power supply port
 * state lives in the parent class; the key is held here and reached only through the CCObjectPK
 * accessors.
 */
package com.cydavik.cc.bl.objects.persistable.port.virtualization;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.port.powersupply.PowerSupplyPort;
import com.cydavik.cc.bl.objects.persistable.port.virtualization.pk.VirtualPowerSupplyPortPK;

/**
 * Power supply of a virtual machine.
 */
public class VirtualPowerSupplyPort extends PowerSupplyPort {

	private static final long serialVersionUID = -1287533923312842713L;

	protected VirtualPowerSupplyPortPK primaryKey;

	public VirtualPowerSupplyPort() {
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// Casts on the way in, so a key of another CCObjectPK type throws ClassCastException here,
		// while null is stored without error.
		this.primaryKey = (VirtualPowerSupplyPortPK) primaryKey;
	}
}
