/*
 * Models an external, network-manageable appliance reached by an IP address and TCP port. It also
 * holds a second, new address and port pair, the port it is connected to, a last-discovered time
 * and a nocIP value. Address text is resolved on first use through InetAddress and cached in
 * transient fields, which the address setters reset. It accepts serial and KVM ports except two
 * excluded port types, and it reports no UDP port, no alternate addresses and no IPv6 support.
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
import java.util.Arrays;
import java.util.List;

/**
 * Represents a generic appliance. A generic appliance is a network
 * manageable, external appliance.
 */
public class Generic extends Appliance implements NetworkManageable, Associable {

	private static final long serialVersionUID = -2860479529305531248L;

	private String ipAddress;
	private Integer tcpPortNumber;
	private String newIPAddress;
	private Integer newTcpPortNumber;
	private PortPK connectedTo;
	/**
	 * Nullable, so a null value is skipped by copyValuesFrom unless copyNulls is true.
	 */
	private Long lastDiscoveredDate;
	private String nocIP;

	/**
	 * These caches are transient, so they are not serialized. After deserialization they are null,
	 * and the next getter call resolves the address again.
	 */
	private transient String realIPAddress;
	private transient String realNewIPAddress;

	@Override
	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
		// Clearing the cache makes the next getRealIpAddress call resolve the new text instead of
		// returning the old result.
		this.realIPAddress = null;
	}

	@Override
	public Integer getTcpPortNumber() {
		return tcpPortNumber;
	}

	public void setTcpPortNumber(Integer tcpPortNumber) {
		this.tcpPortNumber = tcpPortNumber;
	}

	/**
	 * new IP address
	 */
	@Override
	public String getNewIPAddress() {
		return this.newIPAddress;
	}
	
	/**
	 * new TCP port number
	 */
	@Override
	public Integer getNewTcpPortNumber() {
		return this.newTcpPortNumber;
	}
	
	public void setNewIPAddress(final String string) {
		this.newIPAddress = string;
		// Resets the new-address cache the same way, so getRealNewIPAddress resolves the new text.
		this.realNewIPAddress = null;
	}
	
	public void setNewTcpPortNumber(final Integer integer) {
		this.newTcpPortNumber = integer;
	}
	
	@Override
	public String getRealIpAddress() {
		// Resolves once and caches. If the name cannot be resolved, the raw text is cached, so no
		// later lookup is tried. Returns null while ipAddress is null; setIpAddress clears the
		// cache.
		if (this.realIPAddress == null && this.ipAddress != null) {
			try {
				// getHostAddress returns numeric text, so a host name is replaced by its resolved
				// address, while a literal IP comes back in textual form without a lookup.
				this.realIPAddress = InetAddress.getByName(this.ipAddress).getHostAddress();
			} catch (final UnknownHostException ex) {
				this.realIPAddress = this.ipAddress;
			}
		}
		
		return this.realIPAddress;
	}
	
	@Override
	public String getRealNewIPAddress() {
		// Uses the same resolve-once-and-cache logic as getRealIpAddress, applied to newIPAddress.
		// A failed lookup caches the raw text, and a null newIPAddress gives null.
		if (this.realNewIPAddress == null && this.newIPAddress != null) {
			try {
				this.realNewIPAddress = InetAddress.getByName(this.newIPAddress).getHostAddress();
			} catch (final UnknownHostException ex) {
				this.realNewIPAddress = this.newIPAddress;
			}
		}
		
		return this.realNewIPAddress;
	}
	
	@Override
	public List<String> getRealIpAddressList() {
		String addr = getRealIpAddress();
		
		// Returns a fixed-size list with one element, or null rather than an empty list when no
		// address is set.
		if (addr != null) {
			return Arrays.asList(new String[] { addr });
		}
		
		return null;
	}
	
	@Override
	public void copyValuesFrom(CCObject object, boolean copyNulls) {
		// A non-Appliance source skips the shared merge and then fails the Generic check, so it
		// changes nothing. A non-Generic Appliance gets only the shared fields copied.
		if (object != null && object instanceof Appliance) 
		{
			super.copyValuesFrom(object, copyNulls);
		}
		if ((object instanceof Generic) == false) 
		{
			return;
		}
		
		if (((Generic) object).ipAddress != null || copyNulls) {
			this.ipAddress = ((Generic) object).ipAddress;
		}
		if (((Generic) object).newIPAddress != null || copyNulls) {
			this.newIPAddress = ((Generic) object).newIPAddress;
		}
		if (((Generic) object).tcpPortNumber != null || copyNulls) {
			this.tcpPortNumber = ((Generic) object).tcpPortNumber;
		}
		if (((Generic) object).newTcpPortNumber != null || copyNulls) {
			this.newTcpPortNumber = ((Generic) object).newTcpPortNumber;
		}
		if (((Generic) object).connectedTo != null || copyNulls) {
			this.connectedTo = ((Generic) object).connectedTo;
		}
		
		if (((Generic) object).lastDiscoveredDate != null || copyNulls) {
			this.lastDiscoveredDate = ((Generic) object).lastDiscoveredDate;
		}
		if (((Generic) object).nocIP != null || copyNulls) {
			this.nocIP = ((Generic) object).nocIP;
		}
		
		// Each cache is copied under the same condition as its raw address. A copied address
		// brings its resolved form with it, and a skipped one leaves this object's address and
		// cache paired as before.
		if (((Generic) object).ipAddress != null || copyNulls) {
			this.realIPAddress = ((Generic) object).realIPAddress;
		}
		if (((Generic) object).newIPAddress != null || copyNulls) {
			this.realNewIPAddress = ((Generic) object).realNewIPAddress;
		}
	}

	@Override
	public Integer getUdpPortNumber() {
		// not supported
		return null;
	}

	@Override
	public PortPK getConnectedTo() {
		return this.connectedTo;
	}

	@Override
	public void setConnectedTo(PortPK connectedTo) {
		this.connectedTo = connectedTo;
	}

	@Override
	public boolean canConnectTo(PortPK portPk) {
		// Accepts serial-port keys except DominionKSXSerialPowerPortPK, and KVM-port keys except
		// RiloKVMPortPK. Every other key, including null, gives false.
		if ( (portPk instanceof SerialPortPK) && !(portPk instanceof DominionKSXSerialPowerPortPK))
			return true;
		else if ( (portPk instanceof KVMPortPK) && !(portPk instanceof RiloKVMPortPK))
			return true;
		
		return false;
	}

	@Override
	public boolean canConnectTo(Port port) {
		// Makes the same check on port objects as the key version above, with the same two
		// exclusions, so both overloads agree.
		if( (port instanceof SerialPort) && !(port instanceof DominionKSXSerialPowerPort) )
			return true;	
		else if( (port instanceof KVMPort) && !(port instanceof RiloKVMPort) )
			return true;	
		
		return false;
	}

	@Override
	public boolean isExternal() {
		return true;	// means the appliance is external
	}
	
	/**
	 * @return Returns the lastDiscoveredDate.
	 */
	public Long getLastDiscoveredDate() {
		return lastDiscoveredDate;
	}
	
	/**
	 * @param lastDiscoveredDate The lastDiscoveredDate to set.
	 */
	public void setLastDiscoveredDate(Long lastDiscoveredDate) {
		this.lastDiscoveredDate = lastDiscoveredDate;
	}

	public String getNocIP() {
		return nocIP;
	}

	public void setNocIP(String nocIP) {
		this.nocIP = nocIP;
	}
	
	@Override
	public String getAltIPAddress() {
		return null; //Generic model does not support alternate IP addresses
	}

	@Override
	public String getNewAltIPAddress() {
		return null; //Generic model does not support alternate IP addresses
	}

	@Override
	public boolean isIPV6Supported() {
		// not supported on generic models 
		return false;
	}

}
