/*
 * Plain holder for the payload of an event: device, port, user, denial cause, power supply and
 * security profile sub-objects, plus an address, a name and a reset mode. It has no parseTreeNode
 * override, so nothing here reads a tree. Every field stays null until a caller uses its setter,
 * and any subset of them may be set for a given event.
 */
package com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response;

public class RDMEventDataResponse extends RDMAbstractProtocolResponse {
    
    
    /**
     * Stored exactly as given; no format check happens in this class.
     */
    protected String address;
    protected RDMEventDataDeviceResponse device;
    protected RDMEventDataPortResponse port;
    protected RDMEventDataUserResponse user;
    protected RDMEventDenyAccessCauseResponse cause;
    /**
     * Boxed, so null marks that no reset mode was set, where a primitive int would default to 0.
     */
    protected Integer deviceResetMode;
    protected String name;
    protected RDMPowerSupplyStatusResponse powerSupply;    
    
    /**
     * Filled only through setSecurityProfile. It carries the enabled flag, the selected profile
     * and the profile details held by RDMEventSecurityProfileResponse.
     */
    protected RDMEventSecurityProfileResponse securityProfile;
    

    public RDMEventDataDeviceResponse getDevice() {
        return this.device;
    }
    
    public void setDevice(RDMEventDataDeviceResponse response) {
        this.device = response;
    }        

    public RDMEventDataPortResponse getPort() {
        return this.port;
    }
    
    public RDMEventDataUserResponse getUser() {
        return this.user;
    }

    public void setPort(RDMEventDataPortResponse response) {
        this.port = response;
    }
    
    public void setUser(RDMEventDataUserResponse response) {
        this.user = response;
    }    
    
    public RDMEventDenyAccessCauseResponse getCause() {
        return this.cause;
    }    
    
    /**
     * The parameter shadows the field, so the this prefix is what makes the assignment reach the
     * field.
     */
    public void setCause(RDMEventDenyAccessCauseResponse cause) {
        this.cause = cause;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Integer getDeviceResetMode() {
        return deviceResetMode;
    }

    public void setDeviceResetMode(Integer deviceResetMode) {
        this.deviceResetMode = deviceResetMode;
    }

    public String getName() {
        return name;
    }

    
    /**
     * Gets the power supply.
     * 
     * @return RDM.PowerSupplyStatus data type.
     */
    public RDMPowerSupplyStatusResponse getPowerSupply() {
        return this.powerSupply;
    }    
    

    public void setName(String name) {
        this.name = name;
    }
    
    /**
     * Sets the power supply.
     * 
     * @param powerSupply
     *            RDM.PowerSupplyStatus DataType.
     */
    public void setPowerSupply(
            RDMPowerSupplyStatusResponse powerSupply) {
        this.powerSupply = powerSupply;
    }
    

    /**
     * Gets the security profile.
     * 
     * @return RDM.SecurityProfileEvent data type.
     */
    public RDMEventSecurityProfileResponse getSecurityProfile() {
        return this.securityProfile;
    }

    /**
     * Sets the security profile.
     * 
     * @param profile
     *            RDM.SecurityProfileEvent DataType.
     */
    public void setSecurityProfile(
            RDMEventSecurityProfileResponse profile) {
        this.securityProfile = profile;
    }    
}
