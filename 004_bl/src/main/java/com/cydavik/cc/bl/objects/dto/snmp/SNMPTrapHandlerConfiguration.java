package com.cydavik.cc.bl.objects.dto.snmp;

import com.cydavik.cc.bl.objects.dto.DTOObject;

public class SNMPTrapHandlerConfiguration extends DTOObject {
	private static final long serialVersionUID = 3905807469979973939L;
	private String destinationHost;
	private Integer destinationPort;
	private String destinationVersion;
	private String destinationCommunity;

	public SNMPTrapHandlerConfiguration() {
	}
	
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
	
	/**
	 * Two handlers are equal when their destination hosts match. Port, version and community are
	 * not compared.
	 */
	@Override
	public boolean equals(Object obj){
		boolean flag = false;
		if(obj!=null && obj instanceof SNMPTrapHandlerConfiguration){
			SNMPTrapHandlerConfiguration snmp = (SNMPTrapHandlerConfiguration) obj;
			// A null destination host on the argument throws NullPointerException here, because
			// equals is called on that host.
			flag = snmp.destinationHost.equals(this.destinationHost);
		}
		
		return flag;
	}
	@Override
	public int hashCode() {
		// The hash mixes host and port, so two handlers that are equal can still hash differently
		// when their ports differ. Null fields become the text "null" in the concatenation, for
		// example a null host and port 162 give "null162".
		return (destinationHost + destinationPort).hashCode();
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
