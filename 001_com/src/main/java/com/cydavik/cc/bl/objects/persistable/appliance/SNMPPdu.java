/*
 * Holds the settings and device facts of an SNMP-managed appliance: connection settings, SNMP
 * credentials, model, serial number and outlet count. Vendor subclasses such as PX2 and
 * ServerTechPdu override the OID and power-value getters. The base versions return null for every
 * OID and 0, 1 and 2 for off, on and cycle. Many settings come as a current and a "new" pair, and
 * copyValuesFrom merges them from another SNMPPdu. Host names are resolved lazily into transient
 * cached addresses, and the setters and copies clear those caches.
 */
package com.cydavik.cc.bl.objects.persistable.appliance;

import com.cydavik.cc.bl.objects.persistable.CCObject;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

public class SNMPPdu extends Appliance implements NetworkManageable {

	private static final long serialVersionUID = -7265078161426748754L;

	// SNMP sysObject OID
	// In general this should be constant across PDUs, so it is not a virtual
    // method.
	public static String SYSOBJECTID_OID = "1.3.6.1.2.1.1.2.0";
	
	// Enterprise OID
	private String ENTERPRISE_OID;
	
	// Outlet Name OID Prefix
	private String OUTLETNAME_OID_PREFIX;

	// Outlet Power control OID Prefix
	private String OUTLETPOWERCONTROL_OID_PREFIX;

	// Outlet status OID Prefix
	private String OUTLETSTATUS_OID_PREFIX;

	// Outlet Power Switchable OID Prefix
	private String OUTLETPOWER_SWITCHABLE_PREFIX;

	// Device Name OID 
	private String DEVICENAME_OID;

	// Model type OID
	private String MODELTYPE_OID;

	// Number of outlets OID
	private String NUMOFOUTLETS_OID;

	// Firmware Version OID
	private String FIRMWAREVERSION_OID;

	// Serial num OID
	private String SERIALNUMBER_OID;

	// Switchable flag OID
	private String PDUPOWER_SWITCHABLE_OID;

	// Power operations
	private int POWEROPERATION_OFF = 0;
	private int POWEROPERATION_ON = 1;
	private int POWEROPERATION_CYCLE = 2;

	/**
	 * Retry count and delay for power status checks, returned by getPowerStatusRetry and
	 * getPowerStatusDelay; neither PX2 nor ServerTechPdu overrides those getters, so both get 1
	 * retry and a delay value of 1000.
	 */
	private int POWERSTATUS_CHECK_RETRY = 1;
	private int POWERSTATUS_CHECK_DELAY = 1000;

	/**
	 * Returns null here: the OID fields of this class are private and nothing in it assigns them,
	 * so a usable OID comes only from a subclass override.
	 */
	public String getEnterpriseOID() {
		return ENTERPRISE_OID;
	}

	public String getOutletNameOIDPrefix() {
		return OUTLETNAME_OID_PREFIX;
	}

	public String getOutletPowercontrolOIDPrefix() {
		return OUTLETPOWERCONTROL_OID_PREFIX;
	}

	public String getOutletStatusOIDPrefix() {
		return OUTLETSTATUS_OID_PREFIX;
	}

	public String getOutletSwitchableOIDPrefix() {
		return OUTLETPOWER_SWITCHABLE_PREFIX;
	}

	public String getDeviceNameOID() {
		return DEVICENAME_OID;
	}

	public String getModelTypeOID() {
		return MODELTYPE_OID;
	}

	public String getNumOfOutletsOID() {
		return NUMOFOUTLETS_OID;
	}

	public String getFirmwareVersionOID() {
		return FIRMWAREVERSION_OID;
	}

	public String getSerialNumberOID() {
		return SERIALNUMBER_OID;
	}

	public String getPDUSwitchableOID() {
		return PDUPOWER_SWITCHABLE_OID;
	}

	public boolean isDeviceNameConfigurable() {
		return false;
	}

	public int getPowerOnValue() {
		return POWEROPERATION_ON;
	}

	public int getPowerOffValue() {
		return POWEROPERATION_OFF;
	}

	public int getPowerCycleValue() {
		return POWEROPERATION_CYCLE;
	}

	public int getPowerStatusRetry() {
		return POWERSTATUS_CHECK_RETRY;
	}

	public int getPowerStatusDelay() {
		return POWERSTATUS_CHECK_DELAY;
	}

	/**
	 * Passes the raw status string read from the device through unchanged; ServerTechPdu overrides
	 * this to map its codes onto "1", "0" or "-1".
	 */
	public String getPowerStatus(String status) {
		return status;
	}

	private String ipAddress;
	private String newIPAddress;
	
	// Resolved forms of ipAddress and newIPAddress
	private transient String realIPAddress;
	/**
	 * Both caches are transient, so after deserialization they start as null and are rebuilt on
	 * the next getRealIpAddress or getRealNewIPAddress call.
	 */
	private transient String realNewIPAddress;
	
	private String altIPAddress;
	private String newAltIPAddress;
	
	@Override
	public boolean isIPV6Supported() {
		return true;
	}
	
	/**
	 * For SNMPPdu devices we set the UDP port number. This is used to dispatch
	 * the device query request with the desired IP address & port number.
	 */
	private Integer udpPortNumber = 161;	

	private Integer newUdpPortNumber;

	@Override
	public Integer getUdpPortNumber() {
		return udpPortNumber;
	}

	public void setUdpPortNumber(Integer portNumber) {
		this.udpPortNumber = portNumber;
	}
	
	public Integer getNewUdpPortNumber() {
		return newUdpPortNumber;
	}

	public void setNewUdpPortNumber(Integer newPortNumber) {
		this.newUdpPortNumber = newPortNumber;
	}
	
	/**
	 * Both TCP port getters report udpPortNumber, so the TCP and UDP ports are one value here;
	 * getNewTcpPortNumber returns the current port, and newUdpPortNumber is reachable only through
	 * getNewUdpPortNumber.
	 */
	@Override
	public Integer getTcpPortNumber() {
		return udpPortNumber;
	}

	@Override
	public Integer getNewTcpPortNumber() {
		return udpPortNumber;
	}
	
	private Integer checkInterval;
	private Integer newCheckInterval;
	
	private String accessUsername;
	private String accessPassword;
	
	/**
	 * Defaults to 1 until set or copied; a null source value leaves it unchanged in copyValuesFrom
	 * unless copyNulls is true.
	 */
	private Integer snmpVersion = 1;
	private Integer newSnmpVersion;
	
	/**
	 * Primitive, so it is never null and copyValuesFrom always overwrites it. ServerTechPdu picks
	 * its version-4 OIDs and status mapping only when this equals 4; the default 0 and any other
	 * value select the version-3 set.
	 */
	private int mibVersion = 0;

	private String roCommunityString;
	private String newRoCommunityString;
	private String rwCommunityString;
	private String newRwCommunityString;
	private String authProtocol;
	private String newAuthProtocol;
	private String authPassphrase;
	private String newAuthPassphrase;
	private String privacyProtocol;
	private String newPrivacyProtocol;
	private String privacyPassphrase;
	private String newPrivacyPassphrase;

	/**
	 * Like mibVersion, a primitive that defaults to 0 and is always copied by copyValuesFrom, even
	 * when the source never set it.
	 */
	private int numberOfOutlets;
	
	private String model;
	private String serialNumber;
	private Boolean switchable;
	
	@Override
	public String getIpAddress() {
		return ipAddress;
	}

	/**
	 * Clearing realIPAddress forces getRealIpAddress to resolve the new value on its next call
	 * instead of returning the address of the old host.
	 */
	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
		this.realIPAddress = null;
	}

	@Override
	public String getNewIPAddress() {
		return newIPAddress;
	}

	public void setNewIPAddress(String newIPAddress) {
		this.newIPAddress = newIPAddress;
		this.realNewIPAddress = null;
	}

	@Override
	public String getAltIPAddress() {
		return altIPAddress;
	}

	@Override
	public String getNewAltIPAddress() {
		return newAltIPAddress;
	}
	
	public Integer getCheckInterval() {
		return checkInterval;
	}
	
	public void setCheckInterval(Integer checkInterval) {
		this.checkInterval = checkInterval;
	}
	
	public Integer getNewCheckInterval() {
		return newCheckInterval;
	}

	public void setNewCheckInterval(Integer newCheckInterval) {
		this.newCheckInterval = newCheckInterval;
	}
	
	public String getAccessUsername() {
		return accessUsername;
	}

	public void setAccessUsername(String accessUsername) {
		this.accessUsername = accessUsername;
	}

	public String getAccessPassword() {
		return accessPassword;
	}

	public void setAccessPassword(String accessPassword) {
		this.accessPassword = accessPassword;
	}

	public int getNumberOfOutlets() {
		return numberOfOutlets;
	}

	public void setNumberOfOutlets(int numberOfOutlets) {
		this.numberOfOutlets = numberOfOutlets;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public Integer getSnmpVersion() {
		return snmpVersion;
	}

	public void setSnmpVersion(Integer snmpVersion) {
		this.snmpVersion = snmpVersion;
	}
	
	public Integer getNewSnmpVersion() {
		return newSnmpVersion;
	}

	public void setNewSnmpVersion(Integer newSnmpVersion) {
		this.newSnmpVersion = newSnmpVersion;
	}

	public int getMibVersion() {
		return mibVersion;
	}

	public void setMibVersion(int mibVersion) {
		this.mibVersion = mibVersion;
	}

	public String getRoCommunityString() {
		return roCommunityString;
	}

	public void setRoCommunityString(String communityString) {
		this.roCommunityString = communityString;
	}

	public String getNewRoCommunityString() {
		return newRoCommunityString;
	}

	public void setNewRoCommunityString(String newCommunityString) {
		this.newRoCommunityString = newCommunityString;
	}

	public String getRwCommunityString() {
		return rwCommunityString;
	}

	public void setRwCommunityString(String communityString) {
		this.rwCommunityString = communityString;
	}

	public String getNewRwCommunityString() {
		return newRwCommunityString;
	}

	public void setNewRwCommunityString(String newCommunityString) {
		this.newRwCommunityString = newCommunityString;
	}

	public String getAuthProtocol() {
		return authProtocol;
	}

	public void setAuthProtocol(String protocol) {
		this.authProtocol = protocol;
	}

	public String getNewAuthProtocol() {
		return newAuthProtocol;
	}

	public void setNewAuthProtocol(String newProtocol) {
		this.newAuthProtocol = newProtocol;
	}

	public String getAuthPassphrase() {
		return authPassphrase;
	}

	public void setAuthPassphrase(String passphrase) {
		this.authPassphrase = passphrase;
	}

	/**
	 * No setter exists for newAuthPassphrase in this class; copyValuesFrom is the only method here
	 * that assigns it.
	 */
	public String getNewAuthPassphrase() {
		return newAuthPassphrase;
	}

	public String getPrivacyProtocol() {
		return privacyProtocol;
	}

	public void setPrivacyProtocol(String protocol) {
		this.privacyProtocol = protocol;
	}

	public String getNewPrivacyProtocol() {
		return newPrivacyProtocol;
	}

	public void setNewPrivacyProtocol(String newProtocol) {
		this.newPrivacyProtocol = newProtocol;
	}

	public String getPrivacyPassphrase() {
		return privacyPassphrase;
	}

	public void setPrivacyPassphrase(String passphrase) {
		this.privacyPassphrase = passphrase;
	}

	public String getNewPrivacyPassphrase() {
		return newPrivacyPassphrase;
	}

	public void setNewPrivacyPassphrase(String newPassphrase) {
		this.newPrivacyPassphrase = newPassphrase;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
	
	public Boolean getSwitchable() {
		return switchable;
	}

	public void setSwitchable(Boolean switchable) {
		this.switchable = switchable;
	}
	
	@Override
	public String getRealIpAddress() {
		// The cache is cleared when setIpAddress changes the address. Use setRealIPAddress
		// to replace the cached value.
		if( realIPAddress == null ){
			// The unbraced if guards the whole try statement: with a null ipAddress nothing is
			// resolved and null is returned, and because the cache stays null the check repeats on
			// every call.
			if(this.ipAddress != null)
			try {
				realIPAddress = InetAddress.getByName(this.ipAddress).getHostAddress();
			} catch (UnknownHostException e) {
				// An unresolvable name is cached as-is, so later calls return the raw string
				// without retrying the lookup until the address is changed or the cache cleared.
				realIPAddress = this.ipAddress;
			}
		}
		return realIPAddress;
	}
	
	/**
	 * Replaces the cached resolution directly; a later setIpAddress clears it again.
	 */
	public void setRealIPAddress(String realIPAddress) {
		this.realIPAddress = realIPAddress;
	}
	
	/**
	 * Same lazy resolution and fallback as getRealIpAddress, applied to newIPAddress and cached in
	 * realNewIPAddress.
	 */
	@Override
	public String getRealNewIPAddress() {
		if( realNewIPAddress == null ){
			if(this.newIPAddress != null)
			try {
				realNewIPAddress = InetAddress.getByName(this.newIPAddress).getHostAddress();
			} catch (UnknownHostException e) {
				realNewIPAddress = this.newIPAddress;
			}
		}
		return realNewIPAddress;
	}
	
	/**
	 * Wraps the resolved address in a fixed-size one-element list; returns null rather than an
	 * empty list when ipAddress is null.
	 */
	@Override
	public List<String> getRealIpAddressList() {
		final String addr = getRealIpAddress();
		if( addr != null ) {
			return Arrays.asList( addr );
		}
		return null;
	}

	/**
	 * A source of any other type is ignored entirely, including the superclass copy. Each
	 * reference field is taken when the source value is non-null, or always when copyNulls is
	 * true. altIPAddress, newAltIPAddress and the OID, power-operation and retry fields are not
	 * copied.
	 */
	@Override
	public void copyValuesFrom(CCObject source, boolean copyNulls) {
		if(!(source instanceof SNMPPdu)){
			return;
		}
		super.copyValuesFrom(source, copyNulls);
		final SNMPPdu from = (SNMPPdu) source;
		
		if(from.ipAddress != null || copyNulls){
			this.ipAddress = from.ipAddress;
			// Clearing the cache along with the address keeps a resolution of the old host from
			// surviving; the source's own cached value may still be applied further down.
			this.realIPAddress = null;
		}
		
		if(from.newIPAddress != null || copyNulls){
			this.newIPAddress = from.newIPAddress;
			this.realNewIPAddress = null;
		}
		
		if(from.udpPortNumber != null || copyNulls){
			this.udpPortNumber = from.udpPortNumber;
		}
		
		if(from.newUdpPortNumber != null || copyNulls){
			this.newUdpPortNumber = from.newUdpPortNumber;
		}
		
		if(from.checkInterval != null || copyNulls){
			this.checkInterval = from.checkInterval;
		}
		
		if(from.newCheckInterval != null || copyNulls){
			this.newCheckInterval = from.newCheckInterval;
		}
		
		if(from.snmpVersion != null || copyNulls){
			this.snmpVersion = from.snmpVersion;
		}
		
		if(from.newSnmpVersion != null || copyNulls){
			this.newSnmpVersion = from.newSnmpVersion;
		}
		
		this.mibVersion = from.mibVersion;
		
		if(from.roCommunityString != null || copyNulls){
			this.roCommunityString = from.roCommunityString;
		}
		
		if(from.newRoCommunityString != null || copyNulls){
			this.newRoCommunityString = from.newRoCommunityString;
		}
		
		if(from.rwCommunityString != null || copyNulls){
			this.rwCommunityString = from.rwCommunityString;
		}
		
		if(from.newRwCommunityString != null || copyNulls){
			this.newRwCommunityString = from.newRwCommunityString;
		}
		
		if(from.authProtocol != null || copyNulls){
			this.authProtocol = from.authProtocol;
		}
		
		if(from.newAuthProtocol != null || copyNulls){
			this.newAuthProtocol = from.newAuthProtocol;
		}
		
		if(from.authPassphrase != null || copyNulls){
			this.authPassphrase = from.authPassphrase;
		}
		
		if(from.newAuthPassphrase != null || copyNulls){
			this.newAuthPassphrase= from.newAuthPassphrase;
		}
		
		if(from.privacyProtocol != null || copyNulls){
			this.privacyProtocol = from.privacyProtocol;
		}
		
		if(from.newPrivacyProtocol != null || copyNulls){
			this.newPrivacyProtocol = from.newPrivacyProtocol;
		}
		
		if(from.privacyPassphrase != null || copyNulls){
			this.privacyPassphrase = from.privacyPassphrase;
		}
		
		if(from.newPrivacyPassphrase != null || copyNulls){
			this.newPrivacyPassphrase = from.newPrivacyPassphrase;
		}
		
		if(from.accessUsername != null || copyNulls){
			this.accessUsername = from.accessUsername;
		}
		
		if(from.accessPassword != null || copyNulls){
			this.accessPassword = from.accessPassword;
		}
		
		if(from.realIPAddress != null || copyNulls){
			this.realIPAddress = from.realIPAddress;
		}
		
		if(from.realNewIPAddress != null || copyNulls){
			this.realNewIPAddress = from.realNewIPAddress;
		}
		
	    this.numberOfOutlets = from.numberOfOutlets;
		
		if(from.model != null || copyNulls){
			this.model = from.model;
		}
		
		if (from.serialNumber != null || copyNulls) {
			this.serialNumber = from.serialNumber;
		}
		
		if (from.switchable != null || copyNulls) {
			this.switchable = from.switchable;
		}
	}
}
