/*
 * Models an internal appliance attached to a DominionKX2 KVM port of a parent appliance, and
 * records that port, a device ID and the parent's key. It follows the same pattern as BladeChassis
 * without the login fields. That means its own primary key field, a copy that runs the Appliance
 * merge first, and port checks made on both the port and its key.
 */
package com.cydavik.cc.bl.objects.persistable.appliance;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DsamPK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2.DominionKX2KVMPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2.pk.DominionKX2KVMPortPK;

/**
 * Represents an internal Dsam appliance, connected to a port of its parent
 * appliance.
 */
public class Dsam extends Appliance implements InternalAppliance {

	private static final long serialVersionUID = 0L;
	/**
	 * Hides Appliance.primaryKey. The accessors, equals and the copy in this class use only this
	 * field.
	 */
	private DsamPK primaryKey;
	private PortPK connectedTo;
	private String deviceID;
	private AppliancePK parentAppliancePk;

	@Override
	public void copyValuesFrom(CCObject object, boolean copyNulls) {
		// Shared fields are merged first; for a non-Dsam source the copy stops after that step.
		super.copyValuesFrom(object, copyNulls);
		if (object != null && object instanceof Dsam) {
			Dsam dsam = (Dsam) object;
			if (dsam.primaryKey != null || copyNulls) {
				this.primaryKey = dsam.primaryKey;
			}
			if (dsam.connectedTo != null || copyNulls) {
				this.connectedTo = dsam.connectedTo;
			}
			if (dsam.deviceID != null || copyNulls) {
				this.deviceID = dsam.deviceID;
			}
			if (dsam.parentAppliancePk != null || copyNulls) {
				this.parentAppliancePk = dsam.parentAppliancePk;
			}
		}
	}

	@Override
	public boolean equals(Object obj) {
		if ( obj instanceof Dsam ){
			Dsam appliance = (Dsam) obj;
			// A null key here matches nothing; otherwise the other Dsam must have an equal key.
			if(this.primaryKey != null && this.primaryKey.equals(appliance.getPrimaryKey()))
				return true;
			return false;
		}
		else
			return false;
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return this.primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// Casts to DsamPK, so any other key type throws ClassCastException.
		this.primaryKey = (DsamPK) primaryKey;
	}

	/**
	 * A null port, or any port type other than DominionKX2KVMPort and its subclasses, gives false.
	 */
	@Override
	public boolean canConnectTo(Port port) {
		if (port instanceof DominionKX2KVMPort)
			return true;

		return false;
	}

	@Override
	public boolean canConnectTo(final PortPK portPk) {
		if (portPk instanceof DominionKX2KVMPortPK)
			return true;

		return false;
	}

	@Override
	public PortPK getConnectedTo() {
		return this.connectedTo;
	}

	@Override
	public boolean isExternal() {
		// false means the appliance is internal
		return false;
	}

	@Override
	public void setConnectedTo(PortPK portPk) {
		this.connectedTo = portPk;
	}

	@Override
	public String getDeviceID() {
		return this.deviceID;
	}

	@Override
	public AppliancePK getParentAppliancePk() {
		return this.parentAppliancePk;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public void setParentAppliancePk(AppliancePK parentApplianceId) {
		this.parentAppliancePk = parentApplianceId;
	}
}
