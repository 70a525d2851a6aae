/*
 * Mutable holder for one device's name, type, IPv4 and IPv6 addresses, and a flag for whether its
 * ports are configured; the public fields are mirrored by getters and setters.
 */
package com.cydavik.cc.ui.panes.guidedsetup;

public class DeviceProperties {

	public String name;
	public String type;
	public String IP;
	public String IPv6;
	/**
	 * The constructor does not set this flag, so it starts false until setPortsConfigured is
	 * called.
	 */
	public boolean isPortsConfigured;
	
	public DeviceProperties(String name, String type, String ip, String ipv6) {
		this.name = name;
		this.type = type;
		
		this.IP = ip;
		this.IPv6 = ipv6;
	}
	
	public String getIP() {
		return IP;
	}
	public void setIP(String ip) {
		IP = ip;
	}
	public String getIPv6() {
		return IPv6;
	}
	public void setIPv6(String ipv6) {
		IPv6 = ipv6;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	public boolean isPortsConfigured() {
		return this.isPortsConfigured;
	}
	
	public void setPortsConfigured(boolean isPortsConfigured) {
		this.isPortsConfigured = isPortsConfigured;
	}
	
	@Override
	public String toString() {
		return "DeviceProperties [name=" + name + ", type=" + type + ", IP=" + IP + ", IPv6=" + IPv6 + ", isPortsConfigured=" + isPortsConfigured + "]";
	}
	
	
}
