/*
 * Describes a networked device reached at an IP address or host name and a TCP port. It also holds
 * pending new values, a discovery timestamp, a nocIP string and an optional link to one port
 * through connectedTo. canConnectTo decides which port kinds that link may point at.
 * getRealIpAddress and getRealNewIPAddress resolve host names lazily into transient caches.
 * copyValuesFrom copies the base Appliance fields, then merges the fields here from another
 * Generic under the copyNulls rule.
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

/**
 * A generic appliance is a device which has network connectivity and for connecting purpose
 * it does not have any communication interface to us. This can be used to record devices 
 * like a console server.
 */
public class Generic  extends Appliance implements NetworkManageable, Associable {
	private static final long serialVersionUID = -2860479529305531248L;
	private String ipAddress;
	private Integer tcpPortNumber;
	private String newIPAddress;
	private Integer newTcpPortNumber;
	/**
	 * Key of the single port this device is linked to, or null when it is not linked.
	 */
	private PortPK connectedTo;
	private Long lastDiscoveredDate;	
	private String nocIP;	

	/**
	 * Transient caches of resolved addresses, filled on first read and not kept through
	 * serialization.
	 */
	private transient String realIPAddress;
	private transient String realNewIPAddress;
	
	public String getIpAddress() {
		return ipAddress;
	}
	
	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
		// Clearing the cache makes the next getRealIpAddress resolve the new value.
		this.realIPAddress = null;
	}

	public Integer getTcpPortNumber() {
		return tcpPortNumber;
	}

	public void setTcpPortNumber(Integer tcpPortNumber) {
		this.tcpPortNumber = tcpPortNumber;
	}

	public String getNewIPAddress() {
		return newIPAddress;
	}

	public Integer getNewTcpPortNumber() {
		return newTcpPortNumber;
	}

	public void setNewIPAddress(String newIPAddress) {
		this.newIPAddress = newIPAddress;
	}

	public void setNewTcpPortNumber(Integer newTcpPortNumber) {
		this.newTcpPortNumber = newTcpPortNumber;
	}

	@Override
	public String getRealIpAddress() {
		if (this.realIPAddress == null && this.ipAddress != null) { //do conversion of host name to ip address only once
			try {
				this.realIPAddress = InetAddress.getByName(this.ipAddress).getHostAddress();
			}
			catch (final UnknownHostException ex) {
				// An unresolvable name is cached as entered, so the method returns a string
				// instead of throwing and does not retry.
				this.realIPAddress = this.ipAddress;
			}
		}
		return this.realIPAddress;
	}
	
	public String getRealNewIPAddress() {
		if (this.realNewIPAddress == null && this.newIPAddress != null) { //do conversion of host name to ip address only once
			try {
				this.realNewIPAddress = InetAddress.getByName(this.newIPAddress).getHostAddress();
			}
			catch (final UnknownHostException ex) {
				this.realNewIPAddress = this.newIPAddress;
			}
		}
		return this.realNewIPAddress;
	}
	
	@Override
	public void copyValuesFrom(CCObject object, boolean copyNulls) {
		// Base fields are copied from any Appliance; a source of another Appliance type then
		// returns below with only those fields changed.
		if (object!=null && object instanceof Appliance) {
			super.copyValuesFrom(object, copyNulls);
		}
		
		if (!(object instanceof Generic)) {
			return;
		}

		// A null source value overwrites this one only when copyNulls is true; otherwise the
		// current value stays.
		this.ipAddress = ((Generic)object).ipAddress != null || copyNulls?((Generic)object).ipAddress:this.ipAddress;
		this.newIPAddress = ((Generic)object).newIPAddress != null || copyNulls?((Generic)object).newIPAddress:this.newIPAddress;
		this.tcpPortNumber = ((Generic)object).tcpPortNumber != null || copyNulls?((Generic)object).tcpPortNumber:this.tcpPortNumber;
		this.newTcpPortNumber = ((Generic)object).newTcpPortNumber != null || copyNulls?((Generic)object).newTcpPortNumber:this.newTcpPortNumber;
		this.connectedTo = ((Generic)object).connectedTo != null || copyNulls?((Generic)object).connectedTo:this.connectedTo;
		this.lastDiscoveredDate = ((Generic)object).lastDiscoveredDate != null || copyNulls?((Generic)object).lastDiscoveredDate:this.lastDiscoveredDate;
		this.nocIP = ((Generic)object).nocIP != null || copyNulls?((Generic)object).nocIP:this.nocIP;
		// The cache follows the address: it is taken from the source whenever the source address
		// is non-null or copyNulls is set. For example, a copied but unresolved address brings a
		// null cache, so the next read resolves it.
		this.realIPAddress = ((Generic)object).ipAddress != null || copyNulls?((Generic)object).realIPAddress:this.realIPAddress;
		this.realNewIPAddress = ((Generic)object).newIPAddress != null || copyNulls?((Generic)object).realNewIPAddress:this.realNewIPAddress;
    }

	@Override
    public Integer getUdpPortNumber() {
        // Always null; this device has a TCP port only.
        return null;
    }
	
	public PortPK getConnectedTo() {
		return connectedTo;
	}

	public void setConnectedTo(PortPK connectedTo) {
		this.connectedTo = connectedTo;
	}
	
	public boolean canConnectTo(PortPK portPk) {
		// Accepts serial port keys except DominionKSX serial power port keys, and KVM port keys
		// except Rilo KVM port keys; any other key, or null, gives false.
		return (portPk instanceof SerialPortPK && !(portPk instanceof DominionKSXSerialPowerPortPK)) ||
			   (portPk instanceof KVMPortPK && !(portPk instanceof RiloKVMPortPK));
	}
	
	/**
	 * Applies the same rule to port objects as the key overload does, so the two must be changed
	 * together.
	 */
	public boolean canConnectTo(Port port) {
		return (port instanceof SerialPort && !(port instanceof DominionKSXSerialPowerPort)) ||
			   (port instanceof KVMPort && !(port instanceof RiloKVMPort));
	}

	public boolean isExternal() {
		// Always true for this class, whatever its fields hold.
		return true;
	}

	public Long getLastDiscoveredDate() {
		return lastDiscoveredDate;
	}

	public void setLastDiscoveredDate(Long lastDiscoveredDate) {
		this.lastDiscoveredDate = lastDiscoveredDate;
	}

	public String getNocIP() {
		return nocIP;
	}

	public void setNocIP(String nocIP) {
		this.nocIP = nocIP;
	}
}
