package com.cydavik.cc.bl.objects.persistable.appliance;

import com.cydavik.cc.bl.objects.persistable.CCObject;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class Rilo extends Appliance implements NetworkManageable {
	
	private static final long serialVersionUID = 4069071940728330553L;
	//IP Address or hostname depending on what was specified.
	private String ipAddress;
	//TCP port number
	private Integer tcpPortNumber;
	//Same as above only stored if the device was being readdressed.
	private String newIPAddress;
	//TCP port number
	private Integer newTcpPortNumber;
	
	private String accessUsername;
	private String accessPassword;
	
	//Real address from DNS query. Should be the same as above, but calculated so it can be stored for only display to user (neverstore)
	private transient String realIPAddress;
	private transient String realNewIPAddress;

	@Override
	public void copyValuesFrom(CCObject objIn, boolean copyNulls) {
		// Appliance fields are copied for any Appliance source, even one that is not a Rilo; the
		// Rilo fields below need a Rilo.
		if (objIn != null && objIn instanceof Appliance) {
			super.copyValuesFrom(objIn, copyNulls);
		}
		
		if (!(objIn instanceof Rilo)) {
			return;
		}
		
		// A field is copied when the source value is non-null, or also when it is null if
		// copyNulls is set.
		if (((Rilo)objIn).ipAddress != null || copyNulls) {
			this.ipAddress = ((Rilo)objIn).ipAddress;
		}
		if (((Rilo)objIn).newIPAddress != null || copyNulls) {
			this.newIPAddress = ((Rilo)objIn).newIPAddress;
		}
		if (((Rilo)objIn).tcpPortNumber != null || copyNulls) {
			this.tcpPortNumber = ((Rilo)objIn).tcpPortNumber;
		}
		if (((Rilo)objIn).newTcpPortNumber != null || copyNulls) {
			this.newTcpPortNumber = ((Rilo)objIn).newTcpPortNumber;
		}
		if (((Rilo)objIn).accessUsername != null || copyNulls) {
			this.accessUsername = ((Rilo)objIn).accessUsername;
		}
		if (((Rilo)objIn).accessPassword != null || copyNulls) {
			this.accessPassword = ((Rilo)objIn).accessPassword;
		}
		// The transient resolved addresses travel with the copy, and with a copied address, so
		// this object reuses the source's cached lookups and keeps none of its old address.
		if (((Rilo)objIn).realIPAddress != null || copyNulls || ((Rilo)objIn).ipAddress != null) {
			this.realIPAddress = ((Rilo)objIn).realIPAddress;
		}
		if (((Rilo)objIn).realNewIPAddress != null || copyNulls || ((Rilo)objIn).newIPAddress != null) {
			this.realNewIPAddress = ((Rilo)objIn).realNewIPAddress;
		}

	}
	
	/**
	 * 
	 * @return string IP Address or hostname depending on what was specified in the GUI.
	 */
	public String getIpAddress() {
		return ipAddress;
	}
	/**
	 * 
	 * @param ipAddress IP Address or hostname depending on what was specified in the GUI.
	 */
	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
		this.realIPAddress = null;
	}
	
	/**
	 * @return tcp port number for the RILO server. 
	 */
	public Integer getTcpPortNumber() {
		return tcpPortNumber;
	}
	/**
	 * @param portNo tcp port number for the RILO server.
	 */	
	public void setTcpPortNumber(Integer portNo) {
		this.tcpPortNumber = portNo;
	}
	
	/**
	 * @param accessPassword  Sets the password credentials used to authenticate against the device. 
	 */
	public void setAccessPassword(String accessPassword) {
		this.accessPassword = accessPassword;
	}
	/**
	 * 
	 * @return  returns the password used to authenticate against the device.
	 */
	public String getAccessPassword() {
		return accessPassword;
	}
	/**
	 * @param accessUsername  Sets the username credentials used to authenticate against the device. 
	 */
	public void setAccessUsername(String accessUsername) {
		this.accessUsername = accessUsername;
	}
	/**
	 * 
	 * @return  returns the username used to authenticate against the device.
	 */
	public String getAccessUsername() {
		return accessUsername;
	}
	

	/**
	 * Gets the new IP address. Only filled if device is readressed. 
	 * This is the value specified in the GUI and may either be a FQDN or an IP Address. 
	 * This field is used to mark the device as readdressed by the HH service. 
	 * This field is cleared when the device comes back online. 
	 * 
	 * @return string that contains either a FQDN or an IP Address.
	 */
	public String getNewIPAddress() {
		return newIPAddress;
	}
	/**
	 * Sets the new IP address.
	 * 
	 * @param newIPAddress string that contains either a FQDN or an IP Address.
	 */
	public void setNewIPAddress(String newIPAddress) {
		this.newIPAddress = newIPAddress;
		this.realNewIPAddress = null;
	}
	
	/**
	 * @uml.property  name="newTcpPortNumber"
	 */
	public Integer getNewTcpPortNumber() {
		return newTcpPortNumber;
	}
	/**
	 * @param newTcpPortNumber  Sets the tcp port number on the device when under redress. 
	 */
	public void setNewTcpPortNumber(Integer newTcpPortNumber) {
		this.newTcpPortNumber = newTcpPortNumber;
	}	
	
	/**
	 * 
	 * @return real ip address of the device.
	 */
	public String getRealIpAddress() {
		// Resolves once and caches in a transient field; after deserialization, or after
		// setIpAddress resets it, a fresh lookup is made.
		if(realIPAddress == null && ipAddress != null){
			//Not set yet?
			try {
				InetAddress address = InetAddress.getByName(ipAddress);
				realIPAddress = address.getHostAddress();
			} catch (UnknownHostException e) {
				//couldn't resolve ... just store what we have as "real" address
				realIPAddress = ipAddress;
			}
		}
		return realIPAddress;
	}
	/**
	 * 
	 * @return new ipAddress of the device (used when a device is under readdress mode).
	 */
	public String getRealNewIPAddress() {
		// Same lazy lookup for newIPAddress; stays null while no new address is set.
		if(realNewIPAddress == null && newIPAddress != null){
			//Not set yet?
			try {
				InetAddress address = InetAddress.getByName(newIPAddress);
				realNewIPAddress = address.getHostAddress();
			} catch (UnknownHostException e) {
				//couldn't resolve ... just store what we have as "real" address
				realNewIPAddress = newIPAddress;
			}
		}
		return realNewIPAddress;
	}

	public Integer getUdpPortNumber() {
		// UDP port numbers not supported by Rilo
		return null;
	}
}
