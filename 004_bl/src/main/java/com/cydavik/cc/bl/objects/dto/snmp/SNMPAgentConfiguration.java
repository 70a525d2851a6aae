package com.cydavik.cc.bl.objects.dto.snmp;

import com.cydavik.cc.bl.objects.dto.DTOObject;

/**
 * Plain holder for the SNMP agent settings. Port and version are kept as strings, so no range or
 * format check is done here.
 */
public class SNMPAgentConfiguration extends DTOObject{
	private static final long serialVersionUID = 3258130241325904952L;
	private String ipAddress;
	private String version;
	private String port;
	
	/**
	 * The community arrays are stored and returned as the same references, so a caller that
	 * changes an element changes this object too.
	 */
	private String[] readCommunity;
	private String[] writeCommunity;
	private SNMPAgentSystemGroup systemGroup;
	private Boolean daemonEnabled;
		

	public String getIpAddress() {
		return ipAddress;
	}
	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}
	public String getPort() {
		return port;
	}
	public void setPort(String port) {
		this.port = port;
	}
	public String[] getReadCommunity() {
		return readCommunity;
	}
	public void setReadCommunity(String[] readCommunity) {
		this.readCommunity = readCommunity;
	}
	public String[] getWriteCommunity() {
		return writeCommunity;
	}
	public void setWriteCommunity(String[] writeCommunity) {
		this.writeCommunity = writeCommunity;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getVersion() {
		return version;
	}
	public SNMPAgentSystemGroup getSystemGroup() {
		return systemGroup;
	}
	
	
	public void setSystemGroup(SNMPAgentSystemGroup systemGroup) {
		this.systemGroup = systemGroup;
	}
	public Boolean getDaemonEnabled() {
		return daemonEnabled;
	}
	public void setDaemonEnabled(Boolean daemonEnabled) {
		this.daemonEnabled = daemonEnabled;
	}
	
}
