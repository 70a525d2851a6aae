package com.cydavik.cc.bl.objects.dto.discovery;

import com.cydavik.cc.bl.discovery.DiscoveryParameters;
import com.cydavik.cc.bl.objects.dto.DTOObject;
import com.cydavik.cc.bl.util.IpRange;

import java.net.InetAddress;
import java.util.HashSet;
import java.util.Set;

/**
 * Parameters for one discovery run: the appliance type strings to look for, the IP range to scan,
 * a broadcast flag and a run id.
 */
public class DiscoveryParametersForCydavikDevices extends DTOObject implements DiscoveryParameters {
	private static final long serialVersionUID = 2047160054884156003L;

	/**
     * Do a broadcast
      */
    private boolean broadcast;


    /**
     * Leaves applianceTypes, range and discoveryId null and broadcast false; callers must set them
     * before use.
     */
    public DiscoveryParametersForCydavikDevices() {
    }

    /**
     * Constructor
     */
    public DiscoveryParametersForCydavikDevices(String discoveryType,
                                                InetAddress address) {
        // Starts the set with exactly the one type passed in; a null discoveryType is stored as a
        // null element.
        applianceTypes = new HashSet(1);
        applianceTypes.add(discoveryType);
        // The range covers just the single given address.
        this.range = new IpRange(address);
        // The id is the creation time in milliseconds, so two runs created in the same millisecond
        // get the same id.
        this.discoveryId = new Long(System.currentTimeMillis());
    }

    /**
     * @return Returns the broadcast.
     */
    public boolean isBroadcast() {
        return broadcast;
    }

    /**
     * @param broadcast
     *            The broadcast to set.
     */
    public void setBroadcast(boolean broadcast) {
        this.broadcast = broadcast;
    }

    /** Holds set of applianceTypes to be discovered. Type is <code>String</code>. */
    private Set applianceTypes;

    /** Holds a IpRange object to be scanned. Type is <code>IpRange</code>. */
    private IpRange range;

    /** Holds the UID for this discovery operation */
    private Long discoveryId;


    /**
     * Setter for property applianceTypes.
     * 
     * @param applianceTypes
     *            New value of property applianceTypes.
     */
    public void setApplianceTypes(Set applianceTypes) {
        // Stores the caller's set as is, so later changes to that set show through here.
        this.applianceTypes = applianceTypes;
    }

    /**
     * Setter for range property.
     * 
     * @param range
     *            New value of range property.
     */
    public void setRange(IpRange range) {
        this.range = range;
    }

    /**
     * Getter for property applianceTypes
     * 
     * @return value of property applianceTypes.
     */
    public Set getApplianceTypes() {
        return applianceTypes;
    }

    /**
     * 
     * @return IpRange object, containing all the IP to be scanned.
     */
    public IpRange getRange() {
        return range;
    }

    public Long getDiscoveryId() {
        return discoveryId;
    }

    public void setDiscoveryId(Long discoveryId) {
        this.discoveryId = discoveryId;
    }


}
