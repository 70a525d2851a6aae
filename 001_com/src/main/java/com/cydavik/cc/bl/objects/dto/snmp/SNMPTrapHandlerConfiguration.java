/*
 * Holds the trap destination settings: host, port, SNMP version, community string and optional
 * user-security settings (security name, auth and privacy protocol and password). Identity rests
 * on host and port alone, because equals and hashCode ignore version, community and every
 * credential. Two configurations for the same host and port therefore compare equal and hash alike
 * even when their credentials differ, which matters wherever they are kept in sets or used as map
 * keys.
 */
package com.cydavik.cc.bl.objects.dto.snmp;

import com.cydavik.cc.bl.objects.dto.DTOObject;

import java.util.Objects;

/**
 * configuration object for SNMP connectivity
 */
public class SNMPTrapHandlerConfiguration extends DTOObject {
	private static final long serialVersionUID = 3905807469979973939L;

	private String destinationHost;
	private Integer destinationPort;
	private String destinationCommunity;
	private String destinationVersion;
	
	/**
	 * These five security fields start as empty strings rather than null, and the four-argument
	 * constructor leaves them that way; only a setter called with null makes them null.
	 */
	private String destinationSecName = "";
	private String destinationAuthProtocol = "";
	private String destinationAuthPassword = "";
	private String destinationPrivProtocol = "";
	private String destinationPrivPassword = "";
	
	public SNMPTrapHandlerConfiguration() {}

	/**
	 * The parameter order is host, port, version, community, which differs from the field order.
	 * Version and community are both String, so swapping them still compiles.
	 */
	public SNMPTrapHandlerConfiguration(String destinationHost,
			Integer destinationPort, String destinationVersion, String destinationCommunity) {
		this.destinationHost = destinationHost;
		this.destinationPort = destinationPort;
		this.destinationVersion = destinationVersion;
		this.destinationCommunity = destinationCommunity;
		
	}

	public String getDestinationHost() {
		return destinationHost;
	}

	public void setDestinationHost(String destinationHost) {
		this.destinationHost = destinationHost;
	}

	public Integer getDestinationPort() {
		return destinationPort;
	}

	public void setDestinationPort(Integer destinationPort) {
		this.destinationPort = destinationPort;
	}

	/**
	 * equal if host and port are the same
	 */
	@Override
	public boolean equals(Object obj) {
		// Subclass instances also pass this test. Host and port are compared with Objects.equals,
		// so two nulls count as equal.
		if ((obj != null) && 
			(obj instanceof SNMPTrapHandlerConfiguration)) {
			
			// Host and port may each be null on either side.
			if (Objects.equals(((SNMPTrapHandlerConfiguration) obj).destinationHost, destinationHost) && 
				Objects.equals(((SNMPTrapHandlerConfiguration) obj).destinationPort, destinationPort)) {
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
		return (this.destinationHost + 
				this.destinationPort).hashCode();
	}

	public String getDestinationSecName() {
		return destinationSecName;
	}

	public void setDestinationSecName(String destinationSecName) {
		this.destinationSecName = destinationSecName;
	}

	public String getDestinationAuthProtocol() {
		return destinationAuthProtocol;
	}

	public void setDestinationAuthProtocol(String destinationAuthProtocol) {
		this.destinationAuthProtocol = destinationAuthProtocol;
	}

	public String getDestinationAuthPassword() {
		return destinationAuthPassword;
	}

	public void setDestinationAuthPassword(String destinationAuthPassword) {
		this.destinationAuthPassword = destinationAuthPassword;
	}

	public String getDestinationPrivProtocol() {
		return destinationPrivProtocol;
	}

	public void setDestinationPrivProtocol(String destinationPrivProtocol) {
		this.destinationPrivProtocol = destinationPrivProtocol;
	}

	public String getDestinationPrivPassword() {
		return destinationPrivPassword;
	}

	public void setDestinationPrivPassword(String destinationPrivPassword) {
		this.destinationPrivPassword = destinationPrivPassword;
	}

	public String getDestinationCommunity() {
		return destinationCommunity;
	}

	public void setDestinationCommunity(String destinationCommunity) {
		this.destinationCommunity = destinationCommunity;
	}

	public String getDestinationVersion() {
		return destinationVersion;
	}

	public void setDestinationVersion(String destinationVersion) {
		this.destinationVersion = destinationVersion;
	}
	
}
