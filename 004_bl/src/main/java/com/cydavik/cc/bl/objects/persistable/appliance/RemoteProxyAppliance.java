package com.cydavik.cc.bl.objects.persistable.appliance;

import com.cydavik.cc.bl.objects.persistable.CCObject;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Base class of LDAP and NTP appliances. 
 *
 */
public class RemoteProxyAppliance extends Appliance  implements NetworkManageable
{

	private static final long serialVersionUID = 5891902051491906865L;
	
	//IP Address or hostname depending on what was specified.
	protected String ipAddress;
	//Same as above only stored if the device was being readdressed.
	protected String newIPAddress;

	//TCP port number (used by ldap only)
	protected Integer tcpPortNumber;
	//Same as above only stored if the device was being readdressed.
	protected Integer newTcpPortNumber;
	/**
	 * Interval at which to check connectivity to the NTP server.
	 */
	protected Integer checkInterval;
	/**
	 * Same as above only stored if the device was being readdressed.
	 */
	protected Integer newCheckInterval;
	
	protected String accessUsername;
	protected String accessPassword;
	
	protected String protocol;
	
	//Real address from DNS query. Should be the same as above, but calculated so it can be stored for only display to user (neverstore)
	protected transient String realIPAddress;
	protected transient String realNewIPAddress;
	
	//service account for this appliance
	protected String serviceAccountName;
	protected Boolean serviceAccountSelected = Boolean.FALSE;
	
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
	 * @return tcp port number for the LDAP appliance. (used only by LDAP appliance)
	 */
	public Integer getTcpPortNumber() {
		return tcpPortNumber;
	}
	/**
	 * @param portNo tcp port number for the LDAP appliance. (used only by LDAP appliance)
	 */
	public void setTcpPortNumber(Integer portNo) {
		this.tcpPortNumber = portNo;
	}
	/**
	 * @uml.property  name="newTcpPortNumber"
	 */
	public Integer getNewTcpPortNumber() {
		return newTcpPortNumber;
	}
	/**
	 * @param newTcpPortNumber  Sets the tcp port number on the device when under redress. (used by LDAP appliance only)
	 */
	public void setNewTcpPortNumber(Integer newTcpPortNumber) {
		this.newTcpPortNumber = newTcpPortNumber;
	}
	/**
	 * @uml.property  name="checkInterval"
	 */
	public Integer getCheckInterval() {
		return checkInterval;
	}
	/**
	 * @param checkInterval  Sets the interval used for displaying redress failure icons for
	 * a rack PDU under readdress mode. 
	 */
	public void setCheckInterval(Integer checkInterval) {
		this.checkInterval = checkInterval;
	}
	
	/**
	 * 
	 * @return returns the new check interval only used when the device is under redress. used by NTP appliance only.
	 */
	public Integer getNewCheckInterval() {
		return newCheckInterval;
	}
	/**
	 * 
	 * @param newCheckInterval Sets the interval used for displaying redress failure icons for
	 * a rack PDU under readdress mode. used by NTP appliance only.
	 */
	public void setNewCheckInterval(Integer newCheckInterval) {
		this.newCheckInterval = newCheckInterval;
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
	 * 
	 * @return real ip address of the device.
	 */
	public String getRealIpAddress() {
		// Resolves once and caches the result in a transient field, so the value is lost on
		// serialization and looked up again on first use afterwards. setIpAddress resets it, so a
		// changed ipAddress is looked up again.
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
		// Same lazy resolve-and-cache as getRealIpAddress, driven by newIPAddress; a null
		// newIPAddress leaves the result null.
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

	/**
	 * Returns the stored real IP address without resolving it.
	 */
	public String getRealIPAddress() {
		// Unlike getRealIpAddress, this never resolves and returns null until something has set or
		// resolved the value.
		return realIPAddress;
	}

	/**
	 * Set the real IP address of the NTP appliance determined from the IP name specified.
	 * @param realIPAddress
	 */
	public void setRealIPAddress(String realIPAddress) {
		this.realIPAddress = realIPAddress;
	}
	/**
	 * Sets the real new IP address of the device determined from the new IP name specified.
	 * @param realNewIPAddress NTP appliance new IP Address.
	 */
	public void setRealNewIPAddress(String realNewIPAddress) {
		this.realNewIPAddress = realNewIPAddress;
	}

	public String getProtocol() {
		return protocol;
	}
	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public Integer getUdpPortNumber() {
		// UDP port numbers not supported by RemoteProxyAppliance
		return null;
	}
	
	public RemoteProxyAppliance() {
	}
	public String getServiceAccountName() {
		return serviceAccountName;
	}
	public void setServiceAccountName(String serviceAccountName) {
		this.serviceAccountName = serviceAccountName;
	}
	public Boolean getServiceAccountSelected() {
		// A null stored by setServiceAccountSelected or by a copy with copyNulls reads back as
		// FALSE here.
		if (serviceAccountSelected == null) {
			return Boolean.FALSE;
		}
		return serviceAccountSelected;
	}
	public void setServiceAccountSelected(Boolean serviceAccountSelected) {
		this.serviceAccountSelected = serviceAccountSelected;
	}
	
	@Override
	public void copyValuesFrom(CCObject objIn, boolean copyNulls) {
		// Any source that is not a RemoteProxyAppliance is ignored entirely, including the
		// Appliance fields handled by super.
		if (!(objIn instanceof RemoteProxyAppliance)) {
			return;
		}
		super.copyValuesFrom(objIn, copyNulls);

		RemoteProxyAppliance src = (RemoteProxyAppliance) objIn;
		
		// Each field is copied when the source has a value, or also when it is null if copyNulls
		// is set; with copyNulls false, nulls in the source never overwrite values here.
		if (src.ipAddress != null || copyNulls) {
			this.ipAddress = src.ipAddress;
		}
		if (src.newIPAddress != null || copyNulls) {
			this.newIPAddress = src.newIPAddress;
		}
		if (src.tcpPortNumber != null || copyNulls) {
			this.tcpPortNumber = src.tcpPortNumber;
		}
		if (src.newTcpPortNumber != null || copyNulls) {
			this.newTcpPortNumber = src.newTcpPortNumber;
		}
		if (src.checkInterval != null || copyNulls) {
			this.checkInterval = src.checkInterval;
		}
		if (src.newCheckInterval != null || copyNulls) {
			this.newCheckInterval = src.newCheckInterval;
		}
		if (src.accessUsername != null || copyNulls) {
			this.accessUsername = src.accessUsername;
		}
		if (src.accessPassword != null || copyNulls) {
			this.accessPassword = src.accessPassword;
		}
		// The transient resolved addresses are copied as well, and with a copied address, so a
		// copy keeps the source's cached lookup rather than the one of its old address.
		if (src.realIPAddress != null || copyNulls || src.ipAddress != null) {
			this.realIPAddress = src.realIPAddress;
		}
		if (src.realNewIPAddress != null || copyNulls || src.newIPAddress != null) {
			this.realNewIPAddress = src.realNewIPAddress;
		}
		if (src.protocol != null || copyNulls) {
			this.protocol = src.protocol;
		}
		if (src.serviceAccountSelected != null || copyNulls) {
			// Goes through the getter, so a null source flag is stored as FALSE even when
			// copyNulls is set.
			this.serviceAccountSelected = src.getServiceAccountSelected();
		}
		if (src.serviceAccountName != null || copyNulls) {
			this.serviceAccountName = src.serviceAccountName;
		}
	}
}
