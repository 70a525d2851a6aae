package com.cydavik.cc.bl.webservice.common.noc;

/**
 * Plain bean describing a target device; all fields are optional and start as null, and
 * supportedServices holds the caller's array without copying it.
 */
public class TargetDevice  {
    protected String deviceLabel;
    protected String dnsName;
    protected String ipAddress;
    protected String licenseType;
    protected String netbiosName;
    protected Service[] supportedServices;
    protected String snmpSysLocation;
    protected String snmpSysName;

    public TargetDevice() {
    }

    /**
     * Parameters are assigned in declaration order; the six strings share a type, so swapped
     * arguments compile without error.
     */
    public TargetDevice(
            String deviceLabel,
            String dnsName,
            String ipAddress,
            String licenseType,
            String netbiosName,
            Service[] supportedServices,
            String snmpSysLocation,
            String snmpSysName) {
           this.deviceLabel = deviceLabel;
           this.dnsName = dnsName;
           this.ipAddress = ipAddress;
           this.licenseType = licenseType;
           this.netbiosName = netbiosName;
           this.supportedServices = supportedServices;
           this.snmpSysLocation = snmpSysLocation;
           this.snmpSysName = snmpSysName;
    }


    /**
     * Gets the deviceLabel value for this TargetDevice.
     * 
     * @return deviceLabel
     */
    public String getDeviceLabel() {
        return deviceLabel;
    }


    /**
     * Sets the deviceLabel value for this TargetDevice.
     * 
     * @param deviceLabel
     */
    public void setDeviceLabel(String deviceLabel) {
        this.deviceLabel = deviceLabel;
    }


    /**
     * Gets the dnsName value for this TargetDevice.
     * 
     * @return dnsName
     */
    public String getDnsName() {
        return dnsName;
    }


    /**
     * Sets the dnsName value for this TargetDevice.
     * 
     * @param dnsName
     */
    public void setDnsName(String dnsName) {
        this.dnsName = dnsName;
    }


    /**
     * Gets the ipAddress value for this TargetDevice.
     * 
     * @return ipAddress
     */
    public String getIpAddress() {
        return ipAddress;
    }


    /**
     * Sets the ipAddress value for this TargetDevice.
     * 
     * @param ipAddress
     */
    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }


    /**
     * Gets the licenseType value for this TargetDevice.
     * 
     * @return licenseType
     */
    public String getLicenseType() {
        return licenseType;
    }


    /**
     * Sets the licenseType value for this TargetDevice.
     * 
     * @param licenseType
     */
    public void setLicenseType(String licenseType) {
        this.licenseType = licenseType;
    }


    /**
     * Gets the netbiosName value for this TargetDevice.
     * 
     * @return netbiosName
     */
    public String getNetbiosName() {
        return netbiosName;
    }


    /**
     * Sets the netbiosName value for this TargetDevice.
     * 
     * @param netbiosName
     */
    public void setNetbiosName(String netbiosName) {
        this.netbiosName = netbiosName;
    }


    /**
     * Gets the supportedServices value for this TargetDevice.
     * 
     * @return supportedServices
     */
    public Service[] getSupportedServices() {
        return supportedServices;
    }


    /**
     * Sets the supportedServices value for this TargetDevice.
     * 
     * @param supportedServices
     */
    public void setSupportedServices(Service[] supportedServices) {
        this.supportedServices = supportedServices;
    }


    /**
     * Gets the snmpSysLocation value for this TargetDevice.
     * 
     * @return snmpSysLocation
     */
    public String getSnmpSysLocation() {
        return snmpSysLocation;
    }


    /**
     * Sets the snmpSysLocation value for this TargetDevice.
     * 
     * @param snmpSysLocation
     */
    public void setSnmpSysLocation(String snmpSysLocation) {
        this.snmpSysLocation = snmpSysLocation;
    }


    /**
     * Gets the snmpSysName value for this TargetDevice.
     * 
     * @return snmpSysName
     */
    public String getSnmpSysName() {
        return snmpSysName;
    }


    /**
     * Sets the snmpSysName value for this TargetDevice.
     * 
     * @param snmpSysName
     */
    public void setSnmpSysName(String snmpSysName) {
        this.snmpSysName = snmpSysName;
    }
}
