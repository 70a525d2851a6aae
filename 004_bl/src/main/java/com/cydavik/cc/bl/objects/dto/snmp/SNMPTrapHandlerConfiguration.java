package com.cydavik.cc.bl.objects.dto.snmp;

import com.cydavik.cc.bl.objects.dto.DTOObject;

public class SNMPTrapHandlerConfiguration extends DTOObject {
	private static final long serialVersionUID = 3905807469979973939L;
	private String destinationHost;
	/**
	 * The port is a nullable Integer with no range check.
	 */
	private Integer destinationPort;
	private String destinationVersion;
	private String destinationCommunity;

	public SNMPTrapHandlerConfiguration() {
	}
	
	/**
	 * Every field can be set at once here; the no-argument constructor leaves all of them null.
	 */
	public SNMPTrapHandlerConfiguration(String destinationHost, Integer destinationPort, String destVersion, String destinationCommunity){
		this.destinationHost = destinationHost;
		this.destinationPort = destinationPort;
		this.destinationVersion = destVersion;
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
	
	@Override
	public boolean equals(Object obj){
		boolean flag = false;
		// The instanceof test also accepts subclasses, so a subclass instance with the same host
		// compares equal. Host comparison uses String.equals, so it is case-sensitive: "Host" and
		// "host" differ.
		if(obj!=null && obj instanceof SNMPTrapHandlerConfiguration){
			SNMPTrapHandlerConfiguration snmp = (SNMPTrapHandlerConfiguration) obj;
			// Two null destination hosts count as equal; a null and a non-null host do not.
			flag = snmp.destinationHost == null ? this.destinationHost == null : snmp.destinationHost.equals(this.destinationHost);
		}
		
		return flag;
	}
	@Override
	public int hashCode() {
		// The hash uses the host only, matching equals. A null host hashes to 0.
		return destinationHost == null ? 0 : destinationHost.hashCode();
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
