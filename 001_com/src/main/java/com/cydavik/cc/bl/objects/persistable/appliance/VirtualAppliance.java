/*
 * Holds the network and access settings of a virtual appliance: address, hostname and domain,
 * port, check interval, credentials, DNS, protocol and IDs, each address, port and interval with a
 * "new" counterpart. Resolved numeric addresses are cached in transient fields, and the setters
 * for ipAddress and newIPAddress reset those caches so the next read resolves again.
 * copyValuesFrom merges another VirtualAppliance field by field: address, hostname and domain
 * fields only take non-null values, while most other fields also take nulls when copyNulls is set.
 * The alternate address, UDP port and IPv6 support report fixed values.
 */
package com.cydavik.cc.bl.objects.persistable.appliance;

import com.cydavik.cc.bl.objects.persistable.CCObject;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

public class VirtualAppliance extends Appliance implements NetworkManageable {
    private static final long serialVersionUID = -7396012096780558256L;
    
    protected String virtualID;
    protected String ipAddress;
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
    
    // real ipaddress is not persisted, so it's transient
    protected transient String realIPAddress;
    protected transient String realNewIPAddress;
    protected String newAltIPAddress;
    
    public String getVirtualID() {
        return virtualID;
    }
    public void setVirtualID(String id) {
        this.virtualID = id;
    }
    
    @Override
    public String getIpAddress() {
        return ipAddress;
    }
    /**
     * Clearing the cache makes the next getRealIpAddress resolve the new address.
     */
    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
        this.realIPAddress = null;
    }
    @Override
    public String getNewIPAddress() {
        return newIPAddress;
    }
    
    @Override
    public String getNewAltIPAddress() {
    	return this.newAltIPAddress;
    }
    
    public void setNewIPAddress(String string) {
        newIPAddress = string;
        realNewIPAddress = null;
    }
    
    /**
     * No resolved cache exists for this field, so nothing is reset.
     */
    public void setNewAltIPAddress (String string) {
    	newAltIPAddress = string;
    }
    
    @Override
    public Integer getTcpPortNumber() {
        return tcpPortNumber;
    }
    public void setTcpPortNumber(Integer tcpPortNumber) {
        this.tcpPortNumber = tcpPortNumber;
    }
    @Override
    public Integer getNewTcpPortNumber() {
        return newTcpPortNumber;
    }
    public void setNewTcpPortNumber(Integer integer) {
        newTcpPortNumber = integer;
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
     * Resolves ipAddress, or hostname when ipAddress is null, through InetAddress.getByName, then
     * caches the result. An unresolvable name is cached as given, so it is not looked up again
     * until setIpAddress clears the cache. setHostname does not clear it. With both fields null
     * the result stays null and every call tries again.
     */
    @Override
    public String getRealIpAddress() {
        if (realIPAddress == null) {
            String hName = (ipAddress != null)? ipAddress:hostname;
            if (hName != null) {
                try {
                    realIPAddress = InetAddress.getByName(hName).getHostAddress();
                } catch (UnknownHostException ex) {
                    realIPAddress = hName;
                }
            }
        }
        return realIPAddress;
    }

    /**
     * Unlike getRealIpAddress, this adds the domain. Example: no ipAddress, hostname "vc1", domain
     * "lab" gives "vc1.lab"; an empty domain gives "vc1"; an empty hostname gives null.
     */
    public String getIpAddressOrHostname() {
        String ipHost = ipAddress;
        if (ipHost == null && hostname != null && !hostname.equals("")) {
            if (domain != null && !domain.equals("")) {
                ipHost= hostname + "." + domain;
            } else {
                ipHost = hostname;
            }
        }
        return ipHost;
    }
    
    @Override
    public String getRealNewIPAddress() {
        if (realNewIPAddress == null && newIPAddress != null) {
            try {
                realNewIPAddress = InetAddress.getByName(newIPAddress).getHostAddress();
            } catch (UnknownHostException ex) {
                realNewIPAddress = newIPAddress;
            }
        }
        return realNewIPAddress;
    }
    
    @Override
    public List<String> getRealIpAddressList() {
        String tmp;
        tmp = getRealIpAddress();
        if (tmp != null) {
            return Arrays.asList(tmp);
        }
        return null;
    }

    
    /**
     * Returns the cache as it stands and never triggers a lookup, unlike getRealIpAddress.
     */
    public String getRealIPAddress() {
        return realIPAddress;
    }
    public void setRealIPAddress(String realIPAddress) {
        this.realIPAddress = realIPAddress;
    }
    public void setRealNewIPAddress(String realNewIPAddress) {
        this.realNewIPAddress = realNewIPAddress;
    }

    public String getHostname() {
        return hostname;
    }
    
    public void setHostname(String hostname) {
        this.hostname = hostname;
    }
    public String getDomain() {
        return domain;
    }
    public void setDomain(String domain) {
        this.domain = domain;
    }

    public Boolean getDhcp() {
        return dhcp;
    }

    public void setDhcp(Boolean dhcp) {
        this.dhcp = dhcp;
    }

    @Override
    public String getAltIPAddress() {
        return null;
    }

    public String getPreferredDNS() {
        return preferredDNS;
    }

    public void setPreferredDNS(String preferredDNS) {
        this.preferredDNS = preferredDNS;
    }

    public String getAlternateDNS() {
        return alternateDNS;
    }

    public void setAlternateDNS(String alternateDNS) {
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
    
    @Override
    public Integer getUdpPortNumber() {
        return null;
    }
    
    @Override
    public void copyValuesFrom(CCObject source, boolean copyNulls) {
        if (! (source instanceof VirtualAppliance)) {
            return;
        }
        VirtualAppliance sourceObj = (VirtualAppliance) source;
        super.copyValuesFrom(source, copyNulls);
        
        // These five address and name fields are never cleared, even with copyNulls; direct
        // assignment bypasses the setters, so the cache reset is handled separately below.
        if (sourceObj.ipAddress != null)
            this.ipAddress = sourceObj.ipAddress;
        if (sourceObj.newIPAddress != null)
            this.newIPAddress = sourceObj.newIPAddress;
        if (sourceObj.newAltIPAddress != null)
            this.newAltIPAddress = sourceObj.newAltIPAddress;
        if (sourceObj.tcpPortNumber != null || copyNulls)
            this.tcpPortNumber = sourceObj.tcpPortNumber;
        if (sourceObj.newTcpPortNumber != null || copyNulls)
            this.newTcpPortNumber = sourceObj.newTcpPortNumber;
        if (sourceObj.checkInterval != null || copyNulls)
            this.checkInterval = sourceObj.checkInterval;
        if (sourceObj.newCheckInterval != null || copyNulls)
            this.newCheckInterval = sourceObj.newCheckInterval;
        
        if (sourceObj.accessUsername != null || copyNulls)
            this.accessUsername = sourceObj.accessUsername;
        if (sourceObj.accessPassword != null || copyNulls)
            this.accessPassword = sourceObj.accessPassword;
        
        // The cache follows the source whenever the source has an address or a cache. A source
        // with an address but no cache clears ours, forcing a fresh lookup; a source with neither
        // keeps ours.
        if (sourceObj.realIPAddress != null || sourceObj.ipAddress != null)
            this.realIPAddress = sourceObj.realIPAddress;
        
        if (sourceObj.hostname != null)
            this.hostname = sourceObj.hostname;        
        if (sourceObj.domain != null)
            this.domain = sourceObj.domain;
        if (sourceObj.dhcp != null || copyNulls)
            this.dhcp = sourceObj.dhcp;
        if (sourceObj.preferredDNS != null || copyNulls)
            preferredDNS = sourceObj.preferredDNS;
        if (sourceObj.alternateDNS != null || copyNulls)
            alternateDNS = sourceObj.alternateDNS;
        // Same rule for the cache of the new address.
        if (sourceObj.realNewIPAddress != null || sourceObj.newIPAddress != null)
            realNewIPAddress = sourceObj.realNewIPAddress;
        
        // A source with protocol or deviceID null and copyNulls set clears these; synchronize in a
        // subclass restores them afterwards.
        if (sourceObj.deviceID != null|| copyNulls)
            deviceID = sourceObj.deviceID;
        
        if (sourceObj.protocol != null|| copyNulls)
            protocol = sourceObj.protocol;
        
        if (sourceObj.virtualID != null|| copyNulls)
            virtualID = sourceObj.virtualID;
        
    }

    @Override
    public boolean isIPV6Supported() {
        return false;
    }
}
