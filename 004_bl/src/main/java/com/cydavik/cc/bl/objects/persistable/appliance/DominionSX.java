/*
 * Holds the settings of an appliance managed over TCP. These are the current and pending IP
 * address and TCP port, subnet mask, default gateway, and three credential pairs: access,
 * generated access and generated observer. getRealIpAddress and getRealNewIPAddress resolve host
 * names lazily into transient caches. setIpAddress and setNewIPAddress clear those caches, so the
 * next read after a setter looks up the new value. copyValuesFrom first copies the base Appliance
 * fields from any Appliance, then merges the fields here only from a DominionSX, taking null
 * source values only when copyNulls is true.
 */
package com.cydavik.cc.bl.objects.persistable.appliance;

import com.cydavik.cc.bl.objects.persistable.CCObject;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class DominionSX extends Appliance implements NetworkManageable {
    private String accessUsername;
    private String accessPassword;
    /**
     * Generated credentials are stored next to the user-supplied ones and copied the same way;
     * nothing in this class derives one from the other.
     */
    private String accessGeneratedPassword;
    private String accessGeneratedUsername;
	private String observerGeneratedUsername;
	private String observerGeneratedPassword;
    private String ipAddress;
    private String newIPAddress;
    private String subnetMask;
    private String defaultGateway;
    private Integer tcpPortNumber;
    private Integer newTcpPortNumber;
    
    /**
     * Explicit serial version: changing it makes instances serialized under the current value
     * unreadable by this class.
     */
    private static final long serialVersionUID = -3979205695103041630L;

    /**
     * Transient caches of the resolved addresses; they are not serialized, so after
     * deserialization the first read resolves again.
     */
    private transient String realIPAddress;
    private transient String realNewIPAddress;

    /**
     * Default constructor.
     */
    public DominionSX() {
    }

    public String getAccessPassword() {
        return this.accessPassword;
    }

    public String getAccessUsername() {
        return this.accessUsername;
    }

    public String getDefaultGateway() {
        return this.defaultGateway;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.cydavik.cc.bl.objects.persistable.appliance.NetworkManageable#getIpAddress
     * ()
     */
    
    public String getIpAddress() {
        return this.ipAddress;
    }

    @Override
	public String getRealIpAddress() {
		// Only a call with a non-null ipAddress and an empty cache performs the lookup; later
		// calls return the cached string until setIpAddress clears it.
		if (this.realIPAddress == null && this.ipAddress != null) { //do conversion of host name to ip address only once
			try {
				this.realIPAddress = InetAddress.getByName(this.ipAddress).getHostAddress();
			}
			catch (final UnknownHostException ex) {
				// If the name cannot be resolved, the raw text is cached and returned, so a
				// non-null address always yields a string and never an exception.
				this.realIPAddress = this.ipAddress;
			}
		}
		return this.realIPAddress;
	}
	
	public String getRealNewIPAddress() {
		// Same lookup and fallback as getRealIpAddress, kept separate for the pending address so
		// the current and new addresses never share a cache.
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

    public String getSubnetMask() {
        return this.subnetMask;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.cydavik.cc.bl.objects.persistable.appliance.NetworkManageable#getTcpPortNumber
     * ()
     */
    
    public Integer getTcpPortNumber() {
        return this.tcpPortNumber;
    }

    @Override
    public Integer getUdpPortNumber() {
        // Always null because this appliance holds only a TCP port; it has no UDP port field.
        return null;
    }

    /**
     * @param accessPassword
     *            the accessPassword to set
     */
    public void setAccessPassword(final String accessPassword) {
        this.accessPassword = accessPassword;
    }

    /**
     * @param accessUsername
     *            the accessUsername to set
     */
    public void setAccessUsername(final String accessUsername) {
        this.accessUsername = accessUsername;
    }

    /**
     * @param defaultGateway
     *            the defaultGateway to set
     */
    public void setDefaultGateway(final String defaultGateway) {
        this.defaultGateway = defaultGateway;
    }

    /**
     * @param ipAddress
     *            the ipAddress to set
     */
    public void setIpAddress(final String ipAddress) {
        this.ipAddress = ipAddress;
        // Clearing the cached resolution forces the next getRealIpAddress to resolve this new
        // value.
        this.realIPAddress = null;
    }

    /**
     * @param subnetMask
     *            the subnetMask to set
     */
    public void setSubnetMask(final String subnetMask) {
        this.subnetMask = subnetMask;
    }

    /**
     * @param tcpPortNumber
     *            the tcpPortNumber to set
     */
    public void setTcpPortNumber(final Integer tcpPortNumber) {
        this.tcpPortNumber = tcpPortNumber;
    }

    public String getAccessGeneratedPassword() {
        return this.accessGeneratedPassword;
    }

    public void setAccessGeneratedPassword(final String accessGeneratedPassword) {
        this.accessGeneratedPassword = accessGeneratedPassword;
    }

    public String getAccessGeneratedUsername() {
        return this.accessGeneratedUsername;
    }

    public void setAccessGeneratedUsername(final String accessGeneratedUserName) {
        this.accessGeneratedUsername = accessGeneratedUserName;
    }

    public String getNewIPAddress() {
        return this.newIPAddress;
    }

    public void setNewIPAddress(final String newIPAddress) {
        this.newIPAddress = newIPAddress;
        // Clears only the pending address's cache; the current address's resolution stays as it
        // was.
        this.realNewIPAddress = null;
    }

    public Integer getNewTcpPortNumber() {
        return this.newTcpPortNumber;
    }

    public void setNewTcpPortNumber(final Integer newTcpPortNumber) {
        this.newTcpPortNumber = newTcpPortNumber;
    }

    @Override
    public void copyValuesFrom(final CCObject object, final boolean copyNulls) {
        // Any Appliance gives the base fields; only a DominionSX gives the fields below, so another
        // Appliance subtype leaves them as they are.
        if (object != null && object instanceof Appliance) {
            // Base fields are copied even from an Appliance of another type, which then returns
            // right after. A null or non-Appliance source changes nothing at all.
            super.copyValuesFrom(object, copyNulls);
            if (!(object instanceof DominionSX)) {
                return;
            }
            // Each assignment keeps the current value when the source field is null and copyNulls
            // is false. For example, a null source accessUsername with copyNulls true sets this
            // one to null as well.
            this.accessUsername = ((DominionSX) object).accessUsername != null
                    || copyNulls ? ((DominionSX) object).accessUsername
                    : this.accessUsername;
            this.accessPassword = ((DominionSX) object).accessPassword != null
                    || copyNulls ? ((DominionSX) object).accessPassword
                    : this.accessPassword;
            this.accessGeneratedPassword = ((DominionSX) object).accessGeneratedPassword != null
                    || copyNulls ? ((DominionSX) object).accessGeneratedPassword
                    : this.accessGeneratedPassword;
			this.observerGeneratedPassword = ((DominionSX) object).observerGeneratedPassword != null
					|| copyNulls ? ((DominionSX) object).observerGeneratedPassword
					: this.observerGeneratedPassword;
            this.accessGeneratedUsername = ((DominionSX) object).accessGeneratedUsername != null
                    || copyNulls ? ((DominionSX) object).accessGeneratedUsername
                    : this.accessGeneratedUsername;
			this.observerGeneratedUsername = ((DominionSX) object).observerGeneratedUsername != null
					|| copyNulls ? ((DominionSX) object).observerGeneratedUsername
					: this.observerGeneratedUsername;
            // The address is assigned here without touching the caches; the last two statements
            // set the caches from the source.
            this.ipAddress = ((DominionSX) object).ipAddress != null
                    || copyNulls ? ((DominionSX) object).ipAddress
                    : this.ipAddress;
            this.newIPAddress = ((DominionSX) object).newIPAddress != null
                    || copyNulls ? ((DominionSX) object).newIPAddress
                    : this.newIPAddress;
            this.subnetMask = ((DominionSX) object).subnetMask != null
                    || copyNulls ? ((DominionSX) object).subnetMask
                    : this.subnetMask;
            this.defaultGateway = ((DominionSX) object).defaultGateway != null
                    || copyNulls ? ((DominionSX) object).defaultGateway
                    : this.defaultGateway;
            this.tcpPortNumber = ((DominionSX) object).tcpPortNumber != null
                    || copyNulls ? ((DominionSX) object).tcpPortNumber
                    : this.tcpPortNumber;
            this.newTcpPortNumber = ((DominionSX) object).newTcpPortNumber != null
                    || copyNulls ? ((DominionSX) object).newTcpPortNumber
                    : this.newTcpPortNumber;
            // Copying the cached resolutions means the target will not repeat a DNS lookup for
            // them; with a copied address the old resolution is not kept.
            this.realIPAddress = ((DominionSX) object).realIPAddress != null
                    || copyNulls || ((DominionSX) object).ipAddress != null ? ((DominionSX) object).realIPAddress
                    : this.realIPAddress;
            // Example: the source has newIPAddress set, realNewIPAddress null, and copyNulls is
            // false. The address is copied and the cache is set to null, so the next
            // getRealNewIPAddress resolves the copied address. If both source fields are null and
            // copyNulls is false, this cache is kept.
            this.realNewIPAddress = ((DominionSX) object).realNewIPAddress != null
                    || copyNulls || ((DominionSX) object).newIPAddress != null ? ((DominionSX) object).realNewIPAddress
                    : this.realNewIPAddress;
        }
    }

	/**
	 * @return the observer Username
	 */
	public String getObserverGeneratedUsername() {
		return observerGeneratedUsername;
	}

	/**
	 * @param observerGeneratedUsername the observerGeneratedUsername to set
	 */
	public void setObserverGeneratedUsername(String observerGeneratedUsername) {
		this.observerGeneratedUsername = observerGeneratedUsername;
	}

	/**
	 * @return the observerGeneratedPassword
	 */
	public String getObserverGeneratedPassword() {
		return observerGeneratedPassword;
	}

	/**
	 * @param observerGeneratedPassword the observerGeneratedPassword to set
	 */
	public void setObserverGeneratedPassword(String observerGeneratedPassword) {
		// Stored as given; copyValuesFrom copies it under the same null rule as the other
		// credentials.
		this.observerGeneratedPassword = observerGeneratedPassword;
	}

}
