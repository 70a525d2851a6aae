/*
 * Holds descriptive data for one network device as a mutable bean with a plain getter and setter
 * per field. The no-argument constructor leaves every field null until setters fill them in, and
 * no value is checked for format or null.
 */
package com.cydavik.cc.bl.webservice.common.noc;

public class Entity  {
	/**
	 * Protected, so subclasses and classes in this package can read and write these fields
	 * directly without the setters.
	 */
	protected String ipAddress;
	protected String deviceLabel;
	protected String entityID;
	protected String dnsName;
	protected String netbiosName;
	protected String snmpSysName;
	protected String snmpSysLocation;
	protected String licenseType;
	/**
	 * May be null or an empty array when no services are known, so readers should handle both.
	 */
	protected Service[] supportedServices;

	public Entity() {}
	
	// Constructor
	public Entity(
			String ipAddress,
			String deviceLabel,
			String entityID,
			String dnsName,
			String netbiosName,
			String snmpSysName,
			String snmpSysLocation,
			String licenseType,
			Service[] supportedServices)
	{
		// Arguments are assigned positionally, so swapping two of the string parameters still
		// compiles but stores values in the wrong fields.
		this.ipAddress=ipAddress;
		this.deviceLabel=deviceLabel;
		this.entityID=entityID;
		this.dnsName=dnsName;
		this.netbiosName=netbiosName;
		this.snmpSysName=snmpSysName;
		this.snmpSysLocation=snmpSysLocation;
		this.licenseType=licenseType;
		this.supportedServices=supportedServices;
	}

	public String getDeviceLabel() {
		return deviceLabel;
	}

	public void setDeviceLabel(final String deviceLabel) {
		this.deviceLabel = deviceLabel;
	}

	public String getDnsName() {
		return dnsName;
	}

	public void setDnsName(final String dnsName) {
		this.dnsName = dnsName;
	}

	public String getEntityID() {
		return entityID;
	}

	public void setEntityID(final String entityID) {
		this.entityID = entityID;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(final String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getLicenseType() {
		return licenseType;
	}

	public void setLicenseType(final String licenseType) {
		this.licenseType = licenseType;
	}

	public String getNetbiosName() {
		return netbiosName;
	}

	public void setNetbiosName(final String netbiosName) {
		this.netbiosName = netbiosName;
	}

	public String getSnmpSysLocation() {
		return snmpSysLocation;
	}

	public void setSnmpSysLocation(final String snmpSysLocation) {
		this.snmpSysLocation = snmpSysLocation;
	}

	public String getSnmpSysName() {
		return snmpSysName;
	}

	public void setSnmpSysName(final String snmpSysName) {
		this.snmpSysName = snmpSysName;
	}

	/**
	 * Returns the stored array itself, so editing its elements changes this entity.
	 */
	public Service[] getSupportedServices() {
		return supportedServices;
	}

	/**
	 * Keeps the caller's array reference rather than a copy, so later edits to that array show
	 * through here.
	 */
	public void setSupportedServices(final Service[] supportedServices) {
		this.supportedServices = supportedServices;
	}
	
	
	
}
