/*
 * Describes one SNMPv3 trap destination: host, port, security name and the auth and privacy
 * protocol and password. The version is fixed at "v3". Two users are equal when host, port and
 * security name match, and hashCode is derived from the same three fields. Passwords and protocols
 * play no part in identity.
 */
package com.cydavik.cc.bl.objects.dto.snmp;

import com.cydavik.cc.bl.objects.dto.DTOObject;

/**
 * basic object which defines a SNMP trap destination address
 */
public class SNMPTrapUser extends DTOObject {

	private static final long serialVersionUID = -1L;
	
	private String trapDestinationHost;
	private Integer trapDestinationPort;
	private String trapSecManagerName;
	private String trapAuthProtocol;
	private String trapAuthPassword;
	private String trapPrivacyProtocol;
	private String trapPrivacyPassword;
	//always v3
	private final String SNMPVersion = "v3";
	
	/**
	 * Leaves every field null. See equals for which fields must be set before such an object is
	 * compared.
	 */
	public SNMPTrapUser() {}

	/**
	 * The parameters follow the field order, and each is stored as given with no checking.
	 */
	public SNMPTrapUser(String trapDestinationHost,
			Integer trapDestinationPort, String trapSecManagerName,
			String trapAuthProtocol, String trapAuthPassword,
			String trapPrivacyProtocol, String trapPrivacyPassword) {
		super();
		this.trapDestinationHost = trapDestinationHost;
		this.trapDestinationPort = trapDestinationPort;
		this.trapSecManagerName = trapSecManagerName;
		this.trapAuthProtocol = trapAuthProtocol;
		this.trapAuthPassword = trapAuthPassword;
		this.trapPrivacyProtocol = trapPrivacyProtocol;
		this.trapPrivacyPassword = trapPrivacyPassword;
	}

	public String getTrapDestinationHost() {
		return trapDestinationHost;
	}

	public void setTrapDestinationHost(String trapDestinationHost) {
		this.trapDestinationHost = trapDestinationHost;
	}

	public Integer getTrapDestinationPort() {
		return trapDestinationPort;
	}

	public void setTrapDestinationPort(Integer trapDestinationPort) {
		this.trapDestinationPort = trapDestinationPort;
	}

	public String getTrapSecManagerName() {
		return trapSecManagerName;
	}

	public void setTrapSecManagerName(String trapSecManagerName) {
		this.trapSecManagerName = trapSecManagerName;
	}

	public String getTrapAuthProtocol() {
		return trapAuthProtocol;
	}

	public void setTrapAuthProtocol(String trapAuthProtocol) {
		this.trapAuthProtocol = trapAuthProtocol;
	}

	public String getTrapAuthPassword() {
		return trapAuthPassword;
	}

	public void setTrapAuthPassword(String trapAuthPassword) {
		this.trapAuthPassword = trapAuthPassword;
	}

	public String getTrapPrivacyProtocol() {
		return trapPrivacyProtocol;
	}

	public void setTrapPrivacyProtocol(String trapPrivacyProtocol) {
		this.trapPrivacyProtocol = trapPrivacyProtocol;
	}

	public String getTrapPrivacyPassword() {
		return trapPrivacyPassword;
	}

	public void setTrapPrivacyPassword(String trapPrivacyPassword) {
		this.trapPrivacyPassword = trapPrivacyPassword;
	}

	/**
	 * Always returns "v3", since the field is final and has no setter.
	 */
	public String getSNMPVersion() {
		return this.SNMPVersion;
	}

	@Override
	public boolean equals(Object obj) {
		// Only host, port and security name are compared, in that order. The argument's three
		// values must be non-null because equals is called on them, while this object's values may
		// be null.
		if ((obj != null) && 
			(obj instanceof SNMPTrapUser)) {
			SNMPTrapUser snt = (SNMPTrapUser) obj;
			if (snt.getTrapDestinationHost().equals(this.trapDestinationHost) && 
				snt.getTrapDestinationPort().equals(this.trapDestinationPort) && 
				snt.getTrapSecManagerName().equals(this.trapSecManagerName)) {
				return true;
			}
			else {
				return false;
			}

		}else {
			return false;
		}
	}
	
	@Override
	public int hashCode() {
		// Concatenation gives host "h", port 162 and name "mgr" the key "h162mgr", and null fields
		// become "null". Equal objects share all three parts, so they hash alike.
		return (this.trapDestinationHost + 
				this.trapDestinationPort + 
				this.trapSecManagerName).hashCode();
	}
	
}
