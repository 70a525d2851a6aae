/*
 * Holds the persisted settings of an IPMI server appliance: its address and UDP port, check
 * interval, privilege level, authentication value and access credentials, most of them with a
 * paired new* field beside the current one. getRealIpAddress and getRealNewIPAddress resolve the
 * stored host strings through InetAddress on first use and keep the result in transient fields,
 * which are not serialized and so start null after deserialization. copyValuesFrom merges another
 * IPMIServer into this one field by field, and the two canConnectTo overloads decide which kinds
 * of port the server may be attached to.
 */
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

public class IPMIServer extends Appliance implements NetworkManageable, IPMIEnabled {
	
    private static final long serialVersionUID = 9003013213389574717L;

    private String accessPassword;
    
    private String accessUsername;

    private PortPK connectedTo;
    
    private Integer authentication;
    
    private Integer checkInterval;
	  
    private String ipAddress;
    
    private Integer newAuthentication;
    
    private Integer newCheckInterval;
    
    private String  newIPAddress;
    
    private Integer newPrivilegeLevel;
    
    private Integer newUdpPortNumber;
    
    private Integer privilegeLevel;
    
    private Integer udpPortNumber;

    
    /**
     * Cache of the resolved form of ipAddress; being transient it is not serialized, and
     * getRealIpAddress refills it lazily when it is null.
     */
    private transient String realIPAddress;
    
    /**
     * Cache of the resolved form of newIPAddress, filled lazily by getRealNewIPAddress.
     */
    private transient String realNewIPAddress;

    public IPMIServer () {
        super();
    }
    
    /**
     * Get the ipAddress
     * 
     * @return String
     */
	public String getIpAddress() {
		return ipAddress;
	}

	/**
	 * Set the ipAddress
	 * 
	 * @param ipAddress 
	 */
	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
		this.realIPAddress = null;
	}

	/**
	 * Get the udpPortNumber
	 * 
	 * @return Integer
	 */
	public Integer getUdpPortNumber() {
		return udpPortNumber;
	}

	/**
	 * Set the udpPortNumber
	 * 
	 * @param udpPortNumber 
	 */
	public void setUdpPortNumber(Integer udpPortNumber) {
		this.udpPortNumber = udpPortNumber;
	}

    public void setCheckInterval(Integer checkInterval)
    {
        this.checkInterval = checkInterval;
    }

    public void setPrivilegeLevel(Integer privilegeLevel)
    {
        this.privilegeLevel = privilegeLevel;
    }

    public void setAuthentication(Integer authentication)
    {
        this.authentication = authentication;
    }

	public Integer getCheckInterval() {
		return checkInterval;
	}

	public Integer getPrivilegeLevel() {
		return privilegeLevel;
	}

	public Integer getAuthentication() {
		return authentication;
	}

	/**
	 * @return the accessPassword
	 */
	public String getAccessPassword() {
		return accessPassword;
	}

	/**
	 * @return the accessUsername
	 */
	public String getAccessUsername() {
		return accessUsername;
	}

	/**
	 * @param accessPassword the accessPassword to set
	 */
	public void setAccessPassword(String accessPassword) {
		this.accessPassword = accessPassword;
	}

	/**
	 * @param accessUsername the accessUsername to set
	 */
	public void setAccessUsername(String accessUsername) {
		this.accessUsername = accessUsername;
	}

	public String getNewIPAddress() {
		return newIPAddress;
	}

	/**
	 * The new TCP port accessors read and write the newUdpPortNumber field; no separate new TCP
	 * port field exists in this class.
	 */
	public Integer getNewTcpPortNumber() {
		return newUdpPortNumber;
	}

	public void setNewIPAddress(String newIPAddress) {
		this.newIPAddress = newIPAddress;
	}

	public void setNewTcpPortNumber(Integer newTcpPortNumber) {
		this.newUdpPortNumber = newTcpPortNumber;
	}

	/**
	 * These pending-value setters and getters map directly to newCheckInterval, newPrivilegeLevel
	 * and newAuthentication, which besides them only copyValuesFrom touches here.
	 */
	public void setNewACheckInterval(Integer newCheckInterval) {
		this.newCheckInterval = newCheckInterval;
	}

	public void setNewAPrivilegeLevel(Integer newPrivilegeLevel) {
		this.newPrivilegeLevel = newPrivilegeLevel;
	}

	public void setNewAAuthentication(Integer newAuthentication) {
		this.newAuthentication = newAuthentication;
	}

	public Integer getNewACheckInterval() {
		return newCheckInterval;
	}

	public Integer getNewAPrivilegeLevel() {
		return newPrivilegeLevel;
	}

	public Integer getNewAuthentication() {
		return newAuthentication;
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.objects.persistable.appliance.NetworkManageable#getRealIpAddress()
	 */
	@Override
	public String getRealIpAddress() {
		
		// The resolved address is computed once and kept; setIpAddress clears it, so it is
		// recomputed for the new ipAddress.
		if(realIPAddress == null && ipAddress != null){
			
			try{
				
				realIPAddress = InetAddress.getByName(ipAddress).getHostAddress();
				
			}catch(UnknownHostException ex){
				
				// If the name cannot be resolved, the raw string is cached instead, so later calls
				// return it without retrying the lookup.
				realIPAddress = ipAddress;
				
			}
			
		}
		
		// Null when ipAddress is null, since nothing is resolved in that case.
		return realIPAddress;
		
	}


	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.objects.persistable.appliance.NetworkManageable#getRealNewIPAddress()
	 */
	@Override
	public String getRealNewIPAddress() {
		
		// Same lazy resolution as getRealIpAddress, applied to newIPAddress: an unresolvable name
		// is cached as written, and null is returned while newIPAddress is null.
		if(realNewIPAddress == null && newIPAddress != null){
			
			try{
				
				realNewIPAddress = InetAddress.getByName(newIPAddress).getHostAddress();
				
			}catch(UnknownHostException ex){
				
				realNewIPAddress = newIPAddress;
				
			}
			
		}
		
		return realNewIPAddress;
		
	}

	@Override
	public Integer getTcpPortNumber() {
		// Callers reading this through NetworkManageable must handle null; the server's port comes
		// from getUdpPortNumber instead.
		return null; // there is no TCP for IPMI Server
	}

	/**
	 * @return the connectedTo
	 */
	public PortPK getConnectedTo() {
		return connectedTo;
	}

	/**
	 * @param connectedTo the connectedTo to set
	 */
	public void setConnectedTo(PortPK connectedTo) {
		this.connectedTo = connectedTo;
	}
	
	@Override
	public boolean isExternal() {
		// Unconditionally external; PowerStrip, by contrast, derives this from whether deviceID is
		// set.
		return true;
	}


	@Override
	public void copyValuesFrom(CCObject source, boolean copyNulls) {
		// A source of any other type is ignored entirely, superclass fields included, because this
		// return comes before super.copyValuesFrom.
		if(!(source instanceof IPMIServer))
			return;
		super.copyValuesFrom(source, copyNulls);
		IPMIServer sourceVal = (IPMIServer)source;
		// Each field is copied when the source value is non-null, or always when copyNulls is
		// true; so with copyNulls false a null source field leaves this object's value in place,
		// e.g. a source ipAddress of null keeps the current address.
		if( sourceVal.connectedTo != null || copyNulls )
		    this.connectedTo = sourceVal.connectedTo;
		
		// Taking a new ipAddress also drops the cached resolution so it cannot describe the old
		// address.
		if( sourceVal.ipAddress != null || copyNulls ) {
		    this.ipAddress = sourceVal.ipAddress;
		    this.realIPAddress = null;
		}
		
		if( sourceVal.newIPAddress != null || copyNulls )
		    this.newIPAddress = sourceVal.newIPAddress;
		
		if( sourceVal.udpPortNumber != null || copyNulls )
		    this.udpPortNumber = sourceVal.udpPortNumber;
		
		if( sourceVal.newUdpPortNumber != null || copyNulls )
		    this.newUdpPortNumber = sourceVal.newUdpPortNumber;
		
		if( sourceVal.checkInterval != null || copyNulls )
		    this.checkInterval = sourceVal.checkInterval;
		
		if( sourceVal.newCheckInterval != null || copyNulls )
		    this.newCheckInterval = sourceVal.newCheckInterval;
		
		if( sourceVal.privilegeLevel != null || copyNulls )
		    this.privilegeLevel = sourceVal.privilegeLevel;
		
		if( sourceVal.newPrivilegeLevel != null || copyNulls )
		    this.newPrivilegeLevel = sourceVal.newPrivilegeLevel;
		
		if( sourceVal.authentication != null || copyNulls )
		    this.authentication = sourceVal.authentication;
		
		if( sourceVal.newAuthentication != null || copyNulls )
		    this.newAuthentication = sourceVal.newAuthentication;
		
		if( sourceVal.accessUsername != null || copyNulls )
		    this.accessUsername = sourceVal.accessUsername;
		
		if( sourceVal.accessPassword != null || copyNulls )
		    this.accessPassword = sourceVal.accessPassword;
		
		// The transient caches are copied last, so a non-null cached value in the source, or a
		// null one when copyNulls is true, replaces the reset of realIPAddress done above.
		if( sourceVal.realIPAddress != null || copyNulls )
		    this.realIPAddress = sourceVal.realIPAddress;
		
		if( sourceVal.realNewIPAddress != null || copyNulls )
		    this.realNewIPAddress = sourceVal.realNewIPAddress;
	}
	
    @Override
    public boolean canConnectTo(PortPK portPk) {
        // Accepts serial and KVM port keys with two subtypes excluded: a key that is a
        // DominionKSXSerialPowerPortPK or a RiloKVMPortPK yields false even if it is also a
        // SerialPortPK or KVMPortPK, and any other key type, or null, yields false.
        return (((portPk instanceof SerialPortPK) && (!(portPk instanceof DominionKSXSerialPowerPortPK))) ||
                ((portPk instanceof KVMPortPK)    && (!(portPk instanceof RiloKVMPortPK))));
    }

    @Override
    public boolean canConnectTo(Port port) {
        // Same rule as the key-based overload, applied to port objects; the two must be changed
        // together to stay in step.
        return (((port instanceof SerialPort) && (!(port instanceof DominionKSXSerialPowerPort))) ||
                ((port instanceof KVMPort)    && (!(port instanceof RiloKVMPort))));
    }
}
