package com.cydavik.cc.bl.objects.persistable.appliance;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.port.KVMPort;
import com.cydavik.cc.bl.objects.persistable.port.KVMPortPK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.SerialPortPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx.DominionKSXSerialPowerPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx.pk.DominionKSXSerialPowerPortPK;
import com.cydavik.cc.bl.objects.persistable.port.rilo.RiloKVMPort;
import com.cydavik.cc.bl.objects.persistable.port.rilo.pk.RiloKVMPortPK;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

/**
 * Appliance that holds both a live set of settings and a pending "new" set: each ip, port, check
 * interval, privilege level and authentication field has a new counterpart.
 */
public class IPMIServer extends Appliance implements NetworkManageable, IPMIEnabled {
	
	private static final long serialVersionUID = 9003013213389574717L;
	
	private PortPK connectedTo;
	
	private String ipAddress;
	
	private String newIPAddress;
	
	private Integer udpPortNumber;
	
	private Integer newUdpPortNumber;
	
	private Integer checkInterval;
	
	private Integer newCheckInterval;
	
	private Integer privilegeLevel;
	
	private Integer newPrivilegeLevel;
	
	private Integer authentication;
	
	private Integer newAuthentication;
	
	private String accessUsername;
	
	private String accessPassword;
	
	// the below fields are added to cache ipaddress resolution
	// the cached result can save network resolution time
	private transient String realIPAddress;
	/**
	 * Transient, so a deserialized copy starts with no cached result and resolves again on first
	 * use.
	 */
	private transient String realNewIPAddress;
	
	// optional alternative IP address
	private String newAltIPAddress;

	/**
	 * Flag that tells us if this IPMI device is LAN Plus compatible.
	 */
	private Boolean isLanPlusSupported = Boolean.FALSE;
	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
		this.realIPAddress = null;
	}
	
	public Integer getUdpPortNumber() {
		return udpPortNumber;
	}

	public void setUdpPortNumber(Integer udpPortNumber) {
		this.udpPortNumber = udpPortNumber;
	}
	
	public void setCheckInterval(Integer checkInterval){
		this.checkInterval = checkInterval;
	}
	
	public void setPrivilegeLevel(Integer privilegeLevel){
		this.privilegeLevel = privilegeLevel;
	}
	
	public void setAuthentication(Integer authentication){
		this.authentication = authentication;	
	}
	
	public Integer getCheckInterval(){
		return checkInterval;
	}
	
	public Integer getPrivilegeLevel(){
		return privilegeLevel;
	}
	
	public Integer getAuthentication(){
		return authentication;	
	}

    public String getAccessPassword() {
        return accessPassword;
    }

    public String getAccessUsername() {
        return accessUsername;
    }

    public void setAccessPassword(String accessPassword) {
        this.accessPassword = accessPassword;
    }

    public void setAccessUsername(String accessUsername) {
        this.accessUsername = accessUsername;
    }

	public String getNewIPAddress() {
		return newIPAddress;
	}
	
	public String getNewAltIPAddress (){
		return newAltIPAddress;
	}

	/**
	 * Although named for TCP, this getter reads and writes the pending UDP port field;
	 * getTcpPortNumber below always returns null.
	 */
	public Integer getNewTcpPortNumber() {
		return newUdpPortNumber;
	}

	public void setNewIPAddress(String newIPAddress) {
		this.newIPAddress = newIPAddress;
		this.realNewIPAddress = null;
	}

	public void setNewTcpPortNumber(Integer newTcpPortNumber) {
		this.newUdpPortNumber = newTcpPortNumber;
	}
	
	public void setNewACheckInterval(Integer newCheckInterval){
		this.newCheckInterval = newCheckInterval;
	}
	
	public void setNewAPrivilegeLevel(Integer newPrivilegeLevel){
		this.newPrivilegeLevel = newPrivilegeLevel;
	}
	
	public void setNewAAuthentication(Integer newAuthentication){
		this.newAuthentication = newAuthentication;	
	}
	
	public Integer getNewACheckInterval(){
		return newCheckInterval;
	}
	
	public Integer getNewAPrivilegeLevel(){
		return newPrivilegeLevel;
	}
	
	public Integer getNewAuthentication(){
		return newAuthentication;	
	}
	
	
	/**
	 * convert IP Address field of this IPMI Server object to real IP address.
	 * will use cached value if one exists
	 * will query network for ip address if it has not been cached
	 */
	public String getRealIpAddress() {
		// The cache is cleared by setIpAddress, so the next call resolves the new value again.
		if (realIPAddress == null && ipAddress != null) {
			try {
				realIPAddress = InetAddress.getByName(ipAddress).getHostAddress();
			} catch (UnknownHostException ex) {
				// When the name cannot be resolved, the raw string is cached and returned, so
				// callers get a non-null value whenever ipAddress is set.
				realIPAddress = ipAddress;
			}
		}
		return realIPAddress;
	}

	/**
	 * convert new IP Address field of this IPMI Server object to real IP address.
	 * will use cached value if one exists
	 * will query network for ip address if it has not been cached
	 */
	public String getRealNewIPAddress() {
		// Same caching rule as getRealIpAddress: resolved once, and setNewIPAddress
		// invalidates it.
		if (realNewIPAddress == null && newIPAddress != null) {
			try {
				realNewIPAddress = InetAddress.getByName(newIPAddress).getHostAddress();
			} catch (UnknownHostException ex) {
				realNewIPAddress = newIPAddress;
			}
		}
		return realNewIPAddress;
	}
	
	
	/**
	 * @return List containing the Real IP Address
	 */
	public List<String> getRealIpAddressList()
	{
		String addr = this.getRealIpAddress();
		// Returns null rather than an empty list when there is no address, so callers must check
		// for null.
		return (addr != null) ? Arrays.asList(addr) : null;
	}

	public Integer getTcpPortNumber() {
		return null;
	}

	public PortPK getConnectedTo() {
		return connectedTo;
	}

	public void setConnectedTo(PortPK connectedTo) {
		this.connectedTo = connectedTo;
	}
		
	@Override
	public void copyValuesFrom(CCObject ccObject, boolean copyNulls) {
		// A source of another type is ignored entirely, including the Appliance fields, because
		// the type check runs before the super call.
		if (!(ccObject instanceof IPMIServer))
			return;
		// Copy Appliance fields
		super.copyValuesFrom(ccObject, copyNulls);
		
		IPMIServer source = (IPMIServer)ccObject;
		
		if (source.connectedTo != null || copyNulls)
			this.connectedTo = source.connectedTo;
		if (source.ipAddress != null || copyNulls)
			this.ipAddress = source.ipAddress;
		if (source.newIPAddress != null || copyNulls)
			this.newIPAddress = source.newIPAddress;
		if (source.udpPortNumber != null || copyNulls)
			this.udpPortNumber = source.udpPortNumber;
		if (source.newUdpPortNumber != null || copyNulls)
			this.newUdpPortNumber = source.newUdpPortNumber;
		if (source.checkInterval != null || copyNulls)
			this.checkInterval = source.checkInterval;
		if (source.newCheckInterval != null || copyNulls)
			this.newCheckInterval = source.newCheckInterval;
		if (source.privilegeLevel != null || copyNulls)
			this.privilegeLevel = source.privilegeLevel;
		if (source.newPrivilegeLevel != null || copyNulls)
			this.newPrivilegeLevel = source.newPrivilegeLevel;
		if (source.authentication != null || copyNulls)
			this.authentication = source.authentication;
		if (source.newAuthentication != null || copyNulls)
			this.newAuthentication = source.newAuthentication;
		if (source.accessUsername != null || copyNulls)
			this.accessUsername = source.accessUsername;
		if (source.accessPassword != null || copyNulls)
			this.accessPassword = source.accessPassword;
		// The cached resolutions are copied too, so the copy reuses the source's resolved values.
		if (source.realIPAddress != null || copyNulls || source.ipAddress != null)
			this.realIPAddress = source.realIPAddress;
		if (source.realNewIPAddress != null || copyNulls || source.newIPAddress != null)
			this.realNewIPAddress = source.realNewIPAddress;
		// With copyNulls, a null source flag can replace the FALSE default, so
		// getIsLanPlusSupported may return null.
		if (source.isLanPlusSupported != null || copyNulls)
			this.isLanPlusSupported = source.isLanPlusSupported;
	}

	public boolean canConnectTo(PortPK portPk) {
		// Serial ports are accepted except DominionKSX serial power ports; a PK matching neither
		// branch, or null, gives false.
		if (portPk instanceof SerialPortPK) {
			// serial power ports are excluded
			if (!(portPk instanceof DominionKSXSerialPowerPortPK))
				return true;
		}
		if (portPk instanceof KVMPortPK) {
			// rilo KVM ports are excluded
			if (!(portPk instanceof RiloKVMPortPK))
				return true;
		}
		return false;
	}

	/**
	 * Same rules as the PortPK overload, checked on port objects; keep both in step.
	 */
	public boolean canConnectTo(Port port){
		if (port instanceof SerialPort) {
			// serial power ports are excluded
			if (!(port instanceof DominionKSXSerialPowerPort))
				return true;
		}
		if (port instanceof KVMPort) {
			// rilo KVM ports are excluded
			if (!(port instanceof RiloKVMPort))
				return true;
		}
		return false;
	}

	public boolean isExternal() {
		return true;
	}

	public String getAltIPAddress() {
		return null; 
	}

	public boolean isIPV6Supported() {
		return false;
	}

    public Boolean getIsLanPlusSupported() {
        return isLanPlusSupported;
    }

    public void setIsLanPlusSupported(Boolean isLanPlusSupported) {
        this.isLanPlusSupported = isLanPlusSupported;
    }
}
