/*
 * Holds the configuration of a networked appliance reached over UDP. It keeps current and pending
 * ("new") values for address, port, check interval, privilege level and authentication, plus
 * access credentials, outlet count, model, enterprise id, serial number and heartbeat interval.
 * getRealIpAddress and getRealNewIPAddress turn host names into numeric addresses lazily and cache
 * the result in transient fields. The address setters clear those caches, so a setter must run
 * before the next read for the new value to be used. copyValuesFrom merges another DominionPX into
 * this one field by field, and the IPMIEnabled view exposes address, UDP port, privilege,
 * authentication and credentials.
 */
package com.cydavik.cc.bl.objects.persistable.appliance;

import com.cydavik.cc.bl.objects.persistable.CCObject;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class DominionPX extends Appliance implements NetworkManageable, IPMIEnabled {
	private static final long serialVersionUID = 0L;

	/**
	 * Host name or literal address as entered; getRealIpAddress resolves it on demand.
	 */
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
	
	/**
	 * Cache of the resolved ipAddress; being transient, it is null again after deserialization, so
	 * the first getRealIpAddress call resolves afresh.
	 */
	private transient String realIPAddress;
	private transient String realNewIPAddress;
	
	/**
	 * Primitive, so it defaults to 0 and copyValuesFrom copies it unconditionally, even when
	 * copyNulls is false.
	 */
	private int numberOfOutlets;

	private String model;

	private String enterpriseId;
	private String serialNumber;
	private Long heartbeatInterval;
	
	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(final String ipAddress) {
		this.ipAddress = ipAddress;
		// Clearing the cache makes the next getRealIpAddress resolve the new value instead of
		// returning the one for the old address.
		this.realIPAddress = null;
	}

	public Integer getUdpPortNumber() {
		return udpPortNumber;
	}

	public void setUdpPortNumber(final Integer udpPortNumber) {
		this.udpPortNumber = udpPortNumber;
	}

	public void setCheckInterval(Integer checkInterval) {
		this.checkInterval = checkInterval;
	}

	public Integer getCheckInterval() {
		return checkInterval;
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

	public Integer getNewTcpPortNumber() {
		// Reads the pending UDP port field, the same field that setNewTcpPortNumber writes.
		return newUdpPortNumber;
	}

	public void setNewIPAddress(String newIPAddress) {
		this.newIPAddress = newIPAddress;
		this.realNewIPAddress = null;
	}

	public void setNewTcpPortNumber(Integer newTcpPortNumber) {
		this.newUdpPortNumber = newTcpPortNumber;
	}

	@Override
    public Integer getTcpPortNumber() {
        // Always null: this class holds a UDP port and no TCP port field.
        return null;
    }

	public void setNewACheckInterval(Integer newACheckInterval) {
		// Writes the same field as setNewCheckInterval, so both setter/getter pairs share one
		// value.
		this.newCheckInterval = newACheckInterval;
	}

	public Integer getNewACheckInterval() {
		return newCheckInterval;
	}
	
	public int getNumberOfOutlets() {
		return numberOfOutlets;
	}

	public void setNumberOfOutlets(int numberOfOutlets) {
		this.numberOfOutlets = numberOfOutlets;
	}

	public String getEnterpriseId() {
		return enterpriseId;
	}

	public void setEnterpriseId(String enterpriseId) {
		this.enterpriseId = enterpriseId;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public Integer getAuthentication() {
		return authentication;
	}

	public void setAuthentication(Integer authentication) {
		this.authentication = authentication;
	}

	public Integer getNewAuthentication() {
		return newAuthentication;
	}

	public void setNewAuthentication(Integer newAuthentication) {
		this.newAuthentication = newAuthentication;
	}

	public Integer getNewCheckInterval() {
		return newCheckInterval;
	}

	public void setNewCheckInterval(Integer newCheckInterval) {
		this.newCheckInterval = newCheckInterval;
	}

	public Integer getPrivilegeLevel() {
		return privilegeLevel;
	}

	public void setPrivilegeLevel(Integer privilegeLevel) {
		this.privilegeLevel = privilegeLevel;
	}

	public Integer getNewPrivilegeLevel() {
		return newPrivilegeLevel;
	}

	public void setNewPrivilegeLevel(Integer newPrivilegeLevel) {
		this.newPrivilegeLevel = newPrivilegeLevel;
	}

	public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public Long getHeartbeatInterval() {
        return heartbeatInterval;
    }

    public void setHeartbeatInterval(Long heartbeatInterval) {
        this.heartbeatInterval = heartbeatInterval;
    }

	@Override
	public String getRealIpAddress() {
		// With ipAddress null and nothing cached, the method returns null without a lookup; once
		// the cache is filled, no further lookup happens until a setter clears it.
		if (this.realIPAddress == null && this.ipAddress != null) { //do conversion of host name to ip address only once
			try {
				// For an IP literal, getByName parses it without a DNS query and getHostAddress
				// returns its textual form; for a host name, the first resolved address is used.
				this.realIPAddress = InetAddress.getByName(this.ipAddress).getHostAddress();
			}
			catch (final UnknownHostException ex) {
				// An unresolvable name is cached as typed, so the method does not throw and later
				// calls do not retry the lookup.
				this.realIPAddress = this.ipAddress;
			}
		}
		return this.realIPAddress;
	}
	
	public void setRealIPAddress(String realIPAddress) {
		// Fills the cache directly without resolving; a later setIpAddress discards the value.
		this.realIPAddress = realIPAddress;
	}
	
	public String getRealNewIPAddress() {
		// Same lazy, cached resolution and fallback as getRealIpAddress, applied to the pending
		// address with its own cache.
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
	public void copyValuesFrom(final CCObject source, final boolean copyNulls) {
		// A null source or one of another type returns before the super call, so not even the base
		// Appliance fields are touched.
		if(!(source instanceof DominionPX)) {
			return;
		}
		
		super.copyValuesFrom(source, copyNulls);

		DominionPX from = (DominionPX)source;
		// Every field here follows one rule: a non-null source value is copied, and a null one
		// only when copyNulls is true. For example, with copyNulls false, a source ipAddress of
		// null leaves this ipAddress unchanged.
		if (from.ipAddress != null || copyNulls) {
			this.ipAddress = from.ipAddress;
		}
		if (from.newIPAddress != null || copyNulls) {
			this.newIPAddress = from.newIPAddress;	
		}
		if (from.udpPortNumber != null || copyNulls) {
			this.udpPortNumber = from.udpPortNumber; 
		}
		if (from.newUdpPortNumber != null || copyNulls) {
			this.newUdpPortNumber = from.newUdpPortNumber; 
		}
		if (from.checkInterval != null || copyNulls) {
			this.checkInterval = from.checkInterval; 
		}
		if (from.newCheckInterval != null || copyNulls) {
			this.newCheckInterval = from.newCheckInterval; 
		}
		if (from.privilegeLevel != null || copyNulls) {
			this.privilegeLevel = from.privilegeLevel; 
		}
		if (from.newPrivilegeLevel != null || copyNulls) {
			this.newPrivilegeLevel = from.newPrivilegeLevel; 
		}
		if (from.authentication != null || copyNulls) {
			this.authentication = from.authentication; 
		}		
		if (from.newAuthentication != null || copyNulls) {
			this.newAuthentication = from.newAuthentication; 
		}
		if (from.accessUsername != null || copyNulls) {
			this.accessUsername = from.accessUsername; 
		}
		if (from.accessPassword != null || copyNulls) {
			this.accessPassword = from.accessPassword; 
		}
		
		// The cached resolutions are copied too, and with a copied address, so the target keeps
		// the source's lookup result rather than the one of its old address.
		if (from.realIPAddress != null || copyNulls || from.ipAddress != null) {
			// Example: the source has ipAddress set but never resolved, so its realIPAddress is
			// null, and copyNulls is false. The address is copied and the cache becomes null, so
			// the next getRealIpAddress resolves the copied address.
			this.realIPAddress = from.realIPAddress; 
		}
		if (from.realNewIPAddress != null || copyNulls || from.newIPAddress != null) {
			this.realNewIPAddress = from.realNewIPAddress; 
		}
		
		this.numberOfOutlets = from.numberOfOutlets;
		
		if (from.model != null || copyNulls) {
			this.model = from.model; 
		}
		if (from.enterpriseId != null || copyNulls) {
			this.enterpriseId = from.enterpriseId; 
		}
        if (from.serialNumber != null || copyNulls) {
            this.serialNumber = from.serialNumber;
        }
        if (from.heartbeatInterval != null || copyNulls) {
            this.heartbeatInterval = from.heartbeatInterval;
        }
	}
}
