package com.cydavik.cc.bl.command.objects.impl.config.port;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.port.rilo.pk.RiloPortPK;

/**
 * Command requesting a power state change on an outlet port.
 */
public class SetRiloOutletPortStatusCommand extends AbstractCommand {
    
    /**
     * status constants
     */
    public static final int POWER_STATUS_OFF = 1;
    public static final int POWER_STATUS_ON = 2;
    public static final int POWER_STATUS_RECYCLE = 3;

    
    protected RiloPortPK outletPortPK;
    
    /**
     * Not checked against the POWER_STATUS constants, so any int is accepted and stored.
     */
    private int powerStatus;

    /** Serializable  
	 */
	private static final long serialVersionUID = 3356111036258655874L;
	
	/**
	 * Main constructor.
	 * @param outletPortPK primary key object of Rilo outlet port
	 * @param powerStatus requested power status
	 */
	public SetRiloOutletPortStatusCommand(RiloPortPK outletPortPK, int powerStatus) {
	    // The key may be null; no check is made here.
	    this.outletPortPK = outletPortPK;
	    this.powerStatus = powerStatus;
	}
	
	/**
	 * Returns the primary key object of Rilo port.
	 */
    public RiloPortPK getRiloPortPK() {
        // The name differs from the field, but this returns outletPortPK.
        return outletPortPK;
    }

	/**
	 * Sets the primary key object of Rilo port.
	 */
    public void setRiloPortPK(RiloPortPK outletPortPK) {
        this.outletPortPK = outletPortPK;
    }
    
    /**
     * Returns the requested power status.
     * Possible values:
     * <code>POWER_STATUS_OFF</code>
     * <code>POWER_STATUS_ON</code>
     * <code>POWER_STATUS_RECYCLE</code>
     */
    public int getPowerStatus() {
        return powerStatus;
    }
    
    /**
     * Sets the requested power status.
     * Possible values:
     * <code>POWER_STATUS_OFF</code>
     * <code>POWER_STATUS_ON</code>
     * <code>POWER_STATUS_RECYCLE</code>
     */
    public void setPowerStatus(int powerStatus) {
        // Stored as given, with no range check against values 1 to 3.
        this.powerStatus = powerStatus;
    }
}
