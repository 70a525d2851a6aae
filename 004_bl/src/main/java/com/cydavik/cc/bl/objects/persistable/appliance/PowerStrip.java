/*
 * Models a power strip appliance with an outlet count, an optional device ID, a parent appliance
 * key and the key of the port it is attached to. Its identity is its PowerStripPK: equals compares
 * primary keys, and setPrimaryKey accepts only that key type. isExternal treats a strip with no
 * deviceID as external, and the canConnectTo checks limit attachment to three Dominion SX/KSX
 * serial port types.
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

public class PowerStrip extends Appliance implements InternalAppliance 
{
    private static final long serialVersionUID = -4730532178725216465L;
    private PowerStripPK primaryKey;

    private PortPK connectedTo;

    private int numberOfOutlets;
    
    private String deviceID;
    
    private AppliancePK parentAppliancePk;
    
    public void setNumberOfOutlets(int numberOfPortsToCreate)
    {
        this.numberOfOutlets = numberOfPortsToCreate;
    }

    public int getNumberOfOutlets()
    {
        return this.numberOfOutlets;
    }

    @Override
    public CCObjectPK getPrimaryKey() {
        return  this.primaryKey;
    }

    @Override
    public void setPrimaryKey(CCObjectPK primaryKey) {
        // The cast throws ClassCastException for any key that is not a PowerStripPK; null passes
        // the cast and clears the key.
        this.primaryKey = (PowerStripPK) primaryKey;
    }
    
	/**
	 * @return the connectedTo
	 */
	public PortPK getConnectedTo() {
		return connectedTo;
	}

	/**
	 * @param connectedTo the connectedTo to set
	 */
	public void setConnectedTo(PortPK connectedTo) {
		this.connectedTo = connectedTo;
	}
	
	/**
	 * @return the deviceID
	 */
	public String getDeviceID() {
		return deviceID;
	}

	/**
	 * @param deviceID the deviceID to set
	 */
	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}
	
	@Override
	public boolean isExternal() {
		// A strip with no device ID counts as external; setting any deviceID, even an empty
		// string, makes it internal.
		return (deviceID == null);
	}

	/**
	 * @return the parentAppliancePk
	 */
	public AppliancePK getParentAppliancePk() {
		return parentAppliancePk;
	}

	/**
	 * @param parentAppliancePk the parentAppliancePk to set
	 */
	public void setParentAppliancePk(AppliancePK parentAppliancePk) {
		this.parentAppliancePk = parentAppliancePk;
	}

	@Override
	public void copyValuesFrom(CCObject object, boolean copyNulls){
	    // Unlike IPMIServer and RDMAppliance, the superclass merge runs before the type check, so
	    // superclass fields are merged from a source of any type.
	    super.copyValuesFrom(object,copyNulls);
	    if( object != null &&  object instanceof PowerStrip ){
	    	if(((PowerStrip)object).primaryKey != null || copyNulls)
	    		this.primaryKey = ((PowerStrip)object).primaryKey;
	        if(((PowerStrip)object).connectedTo != null || copyNulls)
	            this.connectedTo = ((PowerStrip)object).connectedTo;
	        if(((PowerStrip)object).deviceID != null || copyNulls)
	            this.deviceID = ((PowerStrip)object).deviceID;
	        if(((PowerStrip)object).parentAppliancePk != null || copyNulls)
	            this.parentAppliancePk = ((PowerStrip)object).parentAppliancePk;
	        // numberOfOutlets is a primitive with no null state, so it is overwritten from the
	        // source whatever copyNulls says; a source with 0 outlets sets 0 here.
	        this.numberOfOutlets = ((PowerStrip)object).numberOfOutlets;
	    }
	}
	
	@Override
    public boolean canConnectTo(PortPK portPk) {
        /* DSX Appliance Ports */
        return (portPk instanceof DominionSXSerialPortPK) || 
               (portPk instanceof DominionKSXSerialPowerPortPK) ||
               (portPk instanceof DominionSXRDMSerialPortPK);
    }

    @Override
    public boolean canConnectTo(Port port) {
        /* DSX Appliance Ports */
        return ((port instanceof DominionSXSerialPort) ||
                (port instanceof DominionKSXSerialPowerPort) ||
                (port instanceof DominionSXRDMSerialPort));
    }
    
    /**
     * Static form of the canConnectTo(Port) rule for callers without a PowerStrip instance; its
     * list of port types must be kept identical to the instance methods.
     */
    public static boolean canPowerStripConnectTo(Port port) {
        /* DSX Appliance Ports */
        return ((port instanceof DominionSXSerialPort) ||
                (port instanceof DominionKSXSerialPowerPort) ||
                (port instanceof DominionSXRDMSerialPort));
    }
    
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof PowerStrip) {
            PowerStrip appliance = (PowerStrip)obj;
            // Equality needs a non-null key on this strip equal to the other's; a strip without a
            // key equals nothing, not even itself.
            return (this.primaryKey != null && this.primaryKey.equals(appliance.getPrimaryKey()));
        }
        
        return false;
    }
}
