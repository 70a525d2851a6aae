/*
 * Plain bean of four text fields. A new instance has every field null until its setter is called.
 */
package com.cydavik.cc.bl.webservice.client.clientbindings.way_client;

/**
 * What a web service client reports about itself: serial number, display name, address and
 * version.
 */
public class WhoAreYouResponseObject {
	private String serialNumber;
	private String displayName;
	/**
	 * Held as plain text; no address format is checked.
	 */
	private String ipAddress;
	private String version;

	public WhoAreYouResponseObject() {
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
