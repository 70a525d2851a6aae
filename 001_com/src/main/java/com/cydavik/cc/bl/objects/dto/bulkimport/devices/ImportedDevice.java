/*
 * Holds one device read from a bulk import: its short type, name, address, login, port, heartbeat,
 * SNMP settings and the appliance it is attached to, all set and read through plain accessors. The
 * type is stored short, and getFullDeviceType builds the full type name from it on each call,
 * while getIpAddress passes the stored address through IPv6Utils.uncompress on each read. Two
 * imported devices are equal when both name and type match.
 */
package com.cydavik.cc.bl.objects.dto.bulkimport.devices;

import com.cydavik.cc.bl.objects.dto.bulkimport.BulkImportObject;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.util.IPv6Utils;

/**
 * Device to be configured, coming from a bulk import
 */
public class ImportedDevice extends BulkImportObject {

    private static final long serialVersionUID = -8568901348207377895L;

    public static final String DOMINION = "Dominion ";
    public static final String IPREACH = "IP-Reach";
    public static final String POWERSTRIP = "PowerStrip";
    public static final String PX = "PX";
    public static final String IPDU = "iPDU";	
	/**
	 * IPDUTYPE, SERVERTECHPDUTYPE and SERVERTECHPROXTYPE are the full names that getFullDeviceType
	 * returns for the short types IPDU, SERVERTECHPDU and SERVERTECHPROX.
	 */
	public static final String IPDUTYPE = "Cydavik PX iPDU";	
	public static final String SERVERTECHPDU = "ServerTech";
	public static final String SERVERTECHPDUTYPE = "ServerTech PDU";
	private static final String SERVERTECHPROX = "ServerTechPRO3X";
	private static final String SERVERTECHPROXTYPE = "ServerTech PRO3X";
	
	private String deviceType; // Short type, without the Dominion prefix
    private String deviceName;
    private String ipAddress;
    private String userName;
    private String password;
    /**
     * Boxed, so these stay null until a setter assigns a value.
     */
    private Integer heartbeat;
    private Integer tcpPort;
    /**
     * Kept as text; the boolean setter stores it as "true" or "false".
     */
    private String configureAll;
    private boolean allowDirectAccess = false;
    private String description;
    /**
     * The SNMP version, community strings and auth and privacy protocol and passphrase pairs are
     * held as given and returned unchanged.
     */
    private Integer snmpVersion;
    private String roCommunityString;
    private String rwCommunityString;
    private String authProtocol;
    private String authPassphrase;
    private String privacyProtocol;
    private String privacyPassphrase;

    // Appliance to which this device is attached
    private Appliance appliance; 

    /**
     * Returns the short device type
     *
     * @return the short device type
     */
    public String getDeviceType() {
        return deviceType;
    }
    
    /**
     * Returns the full device type
     *
     * @return the full device type
     */
    public String getFullDeviceType() {
    	// Each branch returns, so the checks act as an else-if chain: three short types map to
    	// fixed full names, IPREACH and POWERSTRIP pass through unchanged, and any other type is
    	// prefixed with DOMINION, whose trailing space separates it from the short type.
    	if (IPDU.equals(deviceType)) {
    		return IPDUTYPE;
    	} if (SERVERTECHPDU.equals(deviceType)) {
    		return SERVERTECHPDUTYPE;
    	} if (SERVERTECHPROX.equals(deviceType)) {
    		return SERVERTECHPROXTYPE;    		
    	} else {
    		// A null deviceType gets past the three constant-first checks and throws
    		// NullPointerException here.
    		if (deviceType.equals(IPREACH) || deviceType.equals(POWERSTRIP)) {
    			return deviceType;
    		} else {
    			return DOMINION + deviceType;
    		}
    	}
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getIpAddress() {
        // Get the IP address in uncompressed form
        return IPv6Utils.uncompress(ipAddress);
    }

    /**
     * The address is stored exactly as given; the uncompressed form is produced only when read
     * through getIpAddress.
     */
    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Integer getHeartbeat() {
        return heartbeat;
    }

    public void setHeartbeat(Integer heartbeat) {
        this.heartbeat = heartbeat;
    }

    public Integer getTcpPort() {
        return tcpPort;
    }

    public void setTcpPort(Integer tcpPort) {
        this.tcpPort = tcpPort;
    }

    public String getConfigureAll() {
        return configureAll;
    }

    public void setConfigureAll(String configureAll) {
        this.configureAll = configureAll;
    }

    /**
     * Overload for callers holding a flag; it stores the same text form that getConfigureAll
     * returns.
     */
    public void setConfigureAll(boolean configureAll) {
        this.configureAll = configureAll ? "true" : "false";
    }
    /**
     * Getter for the allow Direct Access flag
     * @return the allow Direct Access flag
     */
    public boolean getAllowDirectAccess() {
        return allowDirectAccess;
    }
    /**
     * Setter for the allow Direct Access flag
     * @param allowDirectAccess
     */
    public void setAllowDirectAccess(boolean allowDirectAccess) {
        this.allowDirectAccess = allowDirectAccess;
    }
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getSnmpVersion() {
        return snmpVersion;
    }

    public void setSnmpVersion(Integer snmpVersion) {
        this.snmpVersion = snmpVersion;
    }

    public String getRoCommunityString() {
        return roCommunityString;
    }

    public void setRoCommunityString(String communityString) {
        this.roCommunityString = communityString;
    }

    public String getRwCommunityString() {
        return rwCommunityString;
    }

    public void setRwCommunityString(String communityString) {
        this.rwCommunityString = communityString;
    }

    public String getAuthProtocol() {
        return authProtocol;
    }

    public void setAuthProtocol(String protocol) {
        this.authProtocol = protocol;
    }

    public String getAuthPassphrase() {
        return authPassphrase;
    }

    public void setAuthPassphrase(String passphrase) {
        this.authPassphrase = passphrase;
    }

    public String getPrivacyProtocol() {
        return privacyProtocol;
    }

    public void setPrivacyProtocol(String protocol) {
        this.privacyProtocol = protocol;
    }

    public String getPrivacyPassphrase() {
        return privacyPassphrase;
    }

    public void setPrivacyPassphrase(String passphrase) {
        this.privacyPassphrase = passphrase;
    }

    public Appliance getAppliance() {
        return appliance;
    }

    public void setAppliance(Appliance appliance) {
        this.appliance = appliance;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares only name and type, not address or appliance; a null argument fails instanceof
        // and gives false, while a device whose name or type is null makes this throw
        // NullPointerException.
        if (obj instanceof ImportedDevice)
            return (((ImportedDevice) obj).getDeviceName().equals(deviceName)
                && ((ImportedDevice) obj).getDeviceType().equals(deviceType));
        return false;
    }
}
