/*
 * Holds the network settings of an appliance: an address and TCP port, a check interval, access
 * credentials, and host, domain, DHCP and DNS settings, several of them paired with a pending
 * "new" value. The address may be a hostname, so getRealIpAddress and getRealNewIPAddress resolve
 * it lazily through DNS and cache the result in transient fields that Java serialization skips.
 * copyValuesFrom merges another VirtualAppliance into this one, after the parent class has merged
 * its own fields.
 */
package com.cydavik.cc.bl.objects.persistable.appliance;

import com.cydavik.cc.bl.objects.persistable.CCObject;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class VirtualAppliance extends Appliance implements NetworkManageable {
	
	private static final long serialVersionUID = -7396012096780558256L;

	protected String virtualID;
	
	protected String ipAddress;

	/**
	 * Pending address kept beside ipAddress; it is merged on its own in copyValuesFrom and
	 * resolved into its own cache by getRealNewIPAddress.
	 */
	protected String newIPAddress;

	protected Integer tcpPortNumber;
	
	protected Integer newTcpPortNumber;

	protected Integer checkInterval;

	protected Integer newCheckInterval;
	
	protected String accessUsername;
	
	protected String accessPassword;
	
	protected String protocol;
	
	protected String hostname;
	
	protected String domain;
	
	protected Boolean dhcp;
	
	protected String preferredDNS;
	
	protected String alternateDNS;
	
	protected String deviceID;
	
	/* 
	 * the polling address can be an IP address OR a hostname, so these hold the
	 * resolved IP address of it
	 * */
	protected transient String realIPAddress;
	
	/**
	 * Being transient, both caches are null after deserialization and are filled again on the next
	 * resolving call.
	 */
	protected transient String realNewIPAddress;
	

	public String getVirtualID() {
		return virtualID;
	}

	public void setVirtualID(String id) {
		this.virtualID = id;
	}

	public String getIpAddress() {
		return ipAddress;
	}
	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}
	
	public String getNewIPAddress() {
		return newIPAddress;
	}

	public void setNewIPAddress(String newIPAddress) {
		this.newIPAddress = newIPAddress;
	}
	
	public Integer getTcpPortNumber() {
		return tcpPortNumber;
	}
	public void setTcpPortNumber(Integer tcpPortNumber) {
		this.tcpPortNumber = tcpPortNumber;
	}
	
	public Integer getNewTcpPortNumber() {
		return newTcpPortNumber;
	}

	public void setNewTcpPortNumber(Integer newTcpPortNumber) {
		this.newTcpPortNumber = newTcpPortNumber;
	}

	public Integer getCheckInterval() {
		return checkInterval;
	}
	public void setCheckInterval(Integer checkInterval) {
		this.checkInterval = checkInterval;
	}
	
	public Integer getNewCheckInterval() {
		return newCheckInterval;
	}

	public void setNewCheckInterval(Integer newCheckInterval) {
		this.newCheckInterval = newCheckInterval;
	}
	
	public String getAccessPassword() {
		return accessPassword;
	}
	public void setAccessPassword(String accessPassword) {
		this.accessPassword = accessPassword;
	}
	public String getAccessUsername() {
		return accessUsername;
	}
	public void setAccessUsername(String accessUsername) {
		this.accessUsername = accessUsername;
	}
	
	/**
	 * Resolves ipAddress once and caches it: a hostname becomes its textual IP through a DNS
	 * lookup, and an IP literal comes back in textual form. If the lookup fails, the raw ipAddress
	 * is cached instead, so later calls do not retry. setIpAddress does not clear the cache, so a
	 * changed address is only resolved again after setRealIPAddress(null). Returns null while
	 * ipAddress is null.
	 */
	public String getRealIpAddress() {
		if(realIPAddress == null && ipAddress != null){
			try {
				realIPAddress = InetAddress.getByName(ipAddress).getHostAddress();			
			} catch (UnknownHostException e) {
				realIPAddress = ipAddress;
			}
		}
		return realIPAddress;
	}

	/**
	 * Same lazy resolve-and-cache as getRealIpAddress, applied to newIPAddress and its own cache.
	 */
	public String getRealNewIPAddress() {
		if(realNewIPAddress == null && newIPAddress != null){
			try {
				realNewIPAddress = InetAddress.getByName(newIPAddress).getHostAddress();			
			} catch (UnknownHostException e) {
				realNewIPAddress = newIPAddress;
			}
		}
		return realNewIPAddress;
	}

	/**
	 * Returns the cache as it stands, with no lookup, so it stays null until getRealIpAddress or
	 * setRealIPAddress has filled it.
	 */
	public String getRealIPAddress() {
		return realIPAddress;
	}

	public void setRealIPAddress(String realIPAddress) {
		this.realIPAddress = realIPAddress;
	}

	public void setRealNewIPAddress(String realNewIPAddress){
		this.realNewIPAddress = realNewIPAddress;
	}

	public String getHostname() {
		return hostname;
	}

	public void setHostname(final String hostname) {
		this.hostname = hostname;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(final String domain) {
		this.domain = domain;
	}

	public Boolean getDhcp() {
		return dhcp;
	}

	public void setDhcp(final Boolean dhcp) {
		this.dhcp = dhcp;
	}

	public String getPreferredDNS() {
		return preferredDNS;
	}

	public void setPreferredDNS(final String preferredDNS) {
		this.preferredDNS = preferredDNS;
	}

	public String getAlternateDNS() {
		return alternateDNS;
	}

	public void setAlternateDNS(final String alternateDNS) {
		this.alternateDNS = alternateDNS;
	}
	
	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public String getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}
	
	/**
	 * Always returns null, because this class stores no UDP port.
	 */
	public Integer getUdpPortNumber() {
		return null; // virtual appliances does not use UDP port.
	}


    @Override
    public void copyValuesFrom(final CCObject source, final boolean copyNulls) {

		// A null source or one of any other type is ignored entirely, so the parent's fields are
		// left untouched as well.
		if (!(source instanceof VirtualAppliance)) return;

        // Parent fields are merged first, with copyNulls passed through.
        super.copyValuesFrom(source, copyNulls);

		final VirtualAppliance from = (VirtualAppliance) source;

		// Every field here follows one rule: a non-null source value always overwrites, and a null
		// one overwrites only when copyNulls is true. For example, with copyNulls false and a
		// source port of null, this port keeps its value.
		if (null != from.ipAddress || copyNulls)
            this.ipAddress = from.ipAddress;
	
		if (null != from.newIPAddress || copyNulls)
            this.newIPAddress = from.newIPAddress;

		if (null != from.tcpPortNumber || copyNulls)
            this.tcpPortNumber = from.tcpPortNumber;
		
		if (null != from.newTcpPortNumber || copyNulls)
            this.newTcpPortNumber = from.newTcpPortNumber;

		if (null != from.checkInterval || copyNulls)
            this.checkInterval = from.checkInterval;
		
		if (null != from.newCheckInterval || copyNulls)
            this.newCheckInterval = from.newCheckInterval;

		if (null != from.accessUsername || copyNulls)
            this.accessUsername = from.accessUsername;

		if (null != from.accessPassword || copyNulls)
            this.accessPassword = from.accessPassword;
		
		// The cache is also copied when the source has an ipAddress but nothing cached. That sets
		// this cache to null, so the next getRealIpAddress resolves the address just copied at the
		// top rather than returning a value resolved from the old one.
		if (null != from.realIPAddress || null != from.ipAddress || copyNulls)
            this.realIPAddress = from.realIPAddress;

		if (null != from.hostname || copyNulls)
			this.hostname = from.hostname;
		
		if (null != from.domain || copyNulls)
			this.domain = from.domain;
		
		if (null != from.dhcp || copyNulls)
			this.dhcp = from.dhcp;
		
		if (null != from.preferredDNS || copyNulls)
			this.preferredDNS = from.preferredDNS;
		
		if (null != from.alternateDNS || copyNulls)
			this.alternateDNS = from.alternateDNS;
		
		// The new-address cache uses only the plain rule and is not tied to newIPAddress. With
		// copyNulls false and nothing cached in the source, this object's cached value stays even
		// if newIPAddress was replaced above.
		if(null != from.realNewIPAddress || copyNulls)
			this.realNewIPAddress = from.realNewIPAddress;
		
		if (null != from.deviceID || copyNulls)
            this.deviceID = from.deviceID;
		
		if (null != from.protocol || copyNulls)
            this.protocol = from.protocol;
		
		if (null != from.virtualID || copyNulls)
            this.virtualID = from.virtualID;
    }

}
