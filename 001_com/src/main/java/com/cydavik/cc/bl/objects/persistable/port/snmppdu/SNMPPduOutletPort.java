/*
 * Adds no state to the outlet port and narrows the primary key to SNMPPduOutletPortPK;
 * PX2OutletPort and ServerTechOutletPort inherit these methods and so share this key type.
 */
package com.cydavik.cc.bl.objects.persistable.port.snmppdu;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.snmppdu.pk.SNMPPduOutletPortPK;

/**
 * Outlet of a power distribution unit managed over SNMP.
 */
public class SNMPPduOutletPort extends OutletPort {

	private static final long serialVersionUID = -5842545050577728458L;

	protected SNMPPduOutletPortPK primaryKey;

	public SNMPPduOutletPort() {
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// Any other key type throws ClassCastException.
		this.primaryKey = (SNMPPduOutletPortPK) primaryKey;
	}
}
