/*
 * Holds the settings of an SNMP agent: address, version and port as text, read and write community
 * arrays, a system group, three on/off switches and a list of agent users. Each getter returns the
 * stored reference itself and each setter stores the given reference, so the arrays and the list
 * are shared with the caller, not copied. Callers fill the object through the setters and read it
 * back through the getters.
 */
package com.cydavik.cc.bl.objects.dto.snmp;

import com.cydavik.cc.bl.objects.dto.DTOObject;

import java.util.List;

public class SNMPAgentConfiguration extends DTOObject{
	/**
	 * A fixed serialVersionUID keeps serialized instances readable across compatible changes to
	 * the class.
	 */
	private static final long serialVersionUID = 3258130241325904952L;
	private String ipAddress;
	private String version;
	/**
	 * Port is kept as a String, so nothing here parses it or checks its range; any text, including
	 * null, passes through.
	 */
	private String port;
	
	/**
	 * Both community arrays are held by reference, so a caller that changes an array after setting
	 * it changes what the getter returns.
	 */
	private String[] readCommunity;
	private String[] writeCommunity;
	private SNMPAgentSystemGroup systemGroup;
	/**
	 * The switches are Boolean wrappers, not primitives, so an unset value reads as null rather
	 * than false; unboxing it into a boolean throws NullPointerException.
	 */
	private Boolean daemonEnabled;
	private Boolean snmpv2Enabled;
	private Boolean snmpv3Enabled;
	private List<SNMPAgentUser> lstSNMPAgentUser;
		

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

	public Boolean getSnmpv2Enabled() {
		return this.snmpv2Enabled;
	}

	public void setSnmpv2Enabled(Boolean snmpv2Enabled) {
		this.snmpv2Enabled = snmpv2Enabled;
	}

	public Boolean getSnmpv3Enabled() {
		return this.snmpv3Enabled;
	}

	public void setSnmpv3Enabled(Boolean snmpv3Enabled) {
		this.snmpv3Enabled = snmpv3Enabled;
	}

	public List<SNMPAgentUser> getlstSNMPAgentUser() {
		return this.lstSNMPAgentUser;
	}

	/**
	 * The list is stored as given, with no copy and no null check.
	 */
	public void setlstSNMPAgentUser(List<SNMPAgentUser> lstSNMPAgentUser) {
		this.lstSNMPAgentUser = lstSNMPAgentUser;
	}
}
