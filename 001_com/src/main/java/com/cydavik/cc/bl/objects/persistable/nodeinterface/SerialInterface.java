/*
 * Out-of-band interface that only adds a primary key typed as SerialInterfacePK; its other
 * properties come from OutOfBandInterface.
 */
package com.cydavik.cc.bl.objects.persistable.nodeinterface;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.SerialInterfacePK;

/**
 * Interface reached through a serial port of an appliance.
 */
public class SerialInterface extends OutOfBandInterface {

	private static final long serialVersionUID = -2309154183347061178L;

	protected SerialInterfacePK primaryKey;

	public SerialInterface() {
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// Throws ClassCastException for a key of any other type.
		this.primaryKey = (SerialInterfacePK) primaryKey;
	}
}
