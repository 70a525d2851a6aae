/*
 * Describes a power strip appliance: its own primary key, the serial port it is attached to, its
 * outlet count, a device ID and a parent appliance key. A strip counts as external exactly when it
 * has no device ID. copyValuesFrom merges another PowerStrip's fields over this one, the
 * connection checks allow three kinds of Dominion serial port, with the instance methods and a
 * static helper using the same rule, and equality rests on the primary key.
 */
package com.cydavik.cc.bl.objects.persistable.appliance;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.PowerStripPK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx.DominionKSXSerialPowerPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx.pk.DominionKSXSerialPowerPortPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionsx.DominionSXRDMSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionsx.DominionSXSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionsx.pk.DominionSXRDMSerialPortPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionsx.pk.DominionSXSerialPortPK;

public class PowerStrip extends Appliance implements InternalAppliance {

    private PowerStripPK primaryKey;

    private PortPK connectedTo;

    /**
     * A primitive, so it defaults to 0 and has no null state; copyValuesFrom therefore copies it
     * without the null check used for the other fields.
     */
    private int numberOfOutlets;

    private String deviceID;

    private AppliancePK parentAppliancePk;

    private static final long serialVersionUID = -4730532178725216465L;

    public void setNumberOfOutlets(int numberOfPortsToCreate) {
	this.numberOfOutlets = numberOfPortsToCreate;
    }

    public int getNumberOfOutlets() {
	return this.numberOfOutlets;
    }

    @Override
    public CCObjectPK getPrimaryKey() {
	return this.primaryKey;
    }

    @Override
    public void setPrimaryKey(CCObjectPK pk) {
	this.primaryKey = (PowerStripPK) pk;
    }

    public PortPK getConnectedTo() {
	return connectedTo;
    }

    public void setConnectedTo(PortPK connectedTo) {
	this.connectedTo = connectedTo;
    }

    public String getDeviceID() {
	return deviceID;
    }

    public void setDeviceID(String deviceID) {
	this.deviceID = deviceID;
    }

    public boolean isExternal() {
	// A strip with a device ID is treated as internal; a non-null deviceID gives false and a null
	// deviceID gives true.
	if (this.deviceID == null)
	    return true; // it is an External Power Strip
	else
	    return false;
    }


    public AppliancePK getParentAppliancePk() {
	return parentAppliancePk;
    }

    public void setParentAppliancePk(AppliancePK parentAppliancePk) {
 	this.parentAppliancePk = parentAppliancePk;
    }

    public void copyValuesFrom(CCObject ccObject, boolean copyNulls) {
	// Copy Appliance fields
	super.copyValuesFrom(ccObject, copyNulls);

	// Copy PowerStrip fields
	if (null != ccObject && (ccObject instanceof PowerStrip)) {
	    // Object fields are copied only when the source value is non-null or copyNulls is true.
	    if (((PowerStrip) ccObject).primaryKey != null || copyNulls)
		this.primaryKey = ((PowerStrip) ccObject).primaryKey;
	    if (((PowerStrip) ccObject).connectedTo != null || copyNulls)
		this.connectedTo = ((PowerStrip) ccObject).connectedTo;
	    if (((PowerStrip) ccObject).deviceID != null || copyNulls)
		this.deviceID = ((PowerStrip) ccObject).deviceID;
	    if (((PowerStrip) ccObject).parentAppliancePk != null || copyNulls)
		this.parentAppliancePk = ((PowerStrip) ccObject).parentAppliancePk;
	} else {
	    // ccObject is not a PowerStrip, refuse to copy
	    return;
	}

	// Reached only when the source is a PowerStrip, since the else branch returns first; the
	// outlet count is copied even when copyNulls is false, because an int cannot be null.
	this.numberOfOutlets = ((PowerStrip) ccObject).numberOfOutlets;
    }

    @Override
    public boolean canConnectTo(PortPK portPk) {
	// Accepts keys of the SX serial, KSX serial power and SX RDM serial port types; every other
	// key, including null, is refused.
	if (portPk instanceof DominionSXSerialPortPK || portPk instanceof DominionKSXSerialPowerPortPK || portPk instanceof DominionSXRDMSerialPortPK) {
	    return true;
	} else {
	    return false;
	}
    }

    @Override
    public boolean canConnectTo(Port port){
    	if (port instanceof DominionSXSerialPort || port instanceof DominionKSXSerialPowerPort || port instanceof DominionSXRDMSerialPort) {
    	    return true;
    	} else {
    	    return false;
    	}
    }

    /**
     * Same rule as canConnectTo(Port) but static, so it can be checked without a PowerStrip
     * instance.
     */
    public static boolean canPowerStripConnectTo(Port port) {
        if (port instanceof DominionSXSerialPort || port instanceof DominionKSXSerialPowerPort || port instanceof DominionSXRDMSerialPort) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean equals(Object obj) {
	if (obj instanceof PowerStrip) {
	    PowerStrip appliance = (PowerStrip) obj;
	    // A null primary key makes the strip unequal to everything, itself included.
	    if (this.primaryKey != null && this.primaryKey.equals(appliance.getPrimaryKey())) {
		return true;
	    } else {
		return false;
	    }
	} else {
	    return false;
	}
    }
}
