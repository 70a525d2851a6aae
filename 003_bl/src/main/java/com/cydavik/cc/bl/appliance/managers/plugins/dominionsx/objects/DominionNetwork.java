package com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.objects;

/**
 * Plain holder for an appliance's network settings; setters keep whatever they are given, with no
 * check on format, range or null.
 */
public class DominionNetwork {
	

	// Default gateway
	private String defGateway;
	// Host name
	private String hostName;
	// Ip address
	private String ipAddress;
	// Port address
	private int portAddress;
	// Subnet mask
	private String subnetMask;
	// Terminal type
	private String terminalType;
	// Use ssl
	private boolean useSSL;

	public DominionNetwork() {
		super();
	}
	
	// Get def gateway
	public String getDefGateway() {
		return defGateway;
	}
	
	// Get host name
	public String getHostName() {
		return hostName;
	}
	
	// Get ip address
	public String getIpAddress() {
		return ipAddress;
	}
	
	// Get port address
	public int getPortAddress() {
		return portAddress;
	}
	
	// Get subnet mask
	public String getSubnetMask() {
		return subnetMask;
	}
	
	// Get terminal type
	public String getTerminalType() {
		return terminalType;
	}

	// Get use ssl
	public boolean getUseSSL() {
		return useSSL;
	}

	// Set default gateway
	public void setDefGateway(String defGateway) {
		this.defGateway = defGateway;
	}
	
	// Set host name
	public void setHostName(String hostName) {
		this.hostName = hostName;
	}
	
	// Set ip address
	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}
	
	// Set port address
	public void setPortAddress(int portAddress) {
		this.portAddress = portAddress;
	}
	
	// Set subnet mask
	public void setSubnetMask(String subnetMask) {
		this.subnetMask = subnetMask;
	}
	
	// Set terminal type
	public void setTerminalType(String terminalType) {
		this.terminalType = terminalType;
	}

	// Set use ssl
	public void setUseSSL(boolean useSSL) {
		this.useSSL = useSSL;
	}
	
}
