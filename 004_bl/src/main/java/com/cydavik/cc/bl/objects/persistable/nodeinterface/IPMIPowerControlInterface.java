/*
 * Holds the settings for a network-reached power-control interface: host, UDP port, privilege
 * level, authentication, credentials, service account and a check interval. copyValuesFrom merges
 * another instance into this one field by field. getRealIpAddress turns hostAddress into a numeric
 * address on demand and caches the result until the host is replaced through setHostAddress or
 * copyValuesFrom.
 */
package com.cydavik.cc.bl.objects.persistable.nodeinterface;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.IPMIPowerControlInterfacePK;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class IPMIPowerControlInterface extends PowerControlInterface implements
	NetworkInterface {

    private static final long serialVersionUID = 8370765559116277859L;

    /**
     * Named privilege levels 1 to 5; setPrivilegeLevel does not check its argument against them,
     * so any Integer can be stored.
     */
    public static final int PRIV_LEVEL_CALLBACK = 1;
    public static final int PRIV_LEVEL_USER = 2;
    public static final int PRIV_LEVEL_OPERATOR = 3;
    public static final int PRIV_LEVEL_ADMIN = 4;
    public static final int PRIV_LEVEL_OEM = 5;

    private IPMIPowerControlInterfacePK primaryKey;
    private String hostAddress;
    private Integer udpPortNumber;
    private Integer privilegeLevel;
    private Integer authentication;
    private String username;
    private String password;
    /**
     * Cache of the resolved form of hostAddress. Null means not yet resolved, and setHostAddress
     * and copyValuesFrom reset it to null whenever they replace the host.
     */
    private String realIpAddress;
    private Long chekInterval;
    protected String serviceAccountName;
    protected boolean serviceAccountSelected;

    public Long getChekInterval() {
	return chekInterval;
    }

    public void setChekInterval(Long chekInterval) {
	this.chekInterval = chekInterval;
    }

    public void copyValuesFrom(CCObject ccObject, boolean copyNulls) {
	// instanceof is false for null, so a null or foreign source returns before anything, including
	// the superclass fields, is copied.
	if (!(ccObject instanceof IPMIPowerControlInterface))
	    return;

	super.copyValuesFrom(ccObject, copyNulls);

	IPMIPowerControlInterface json = (IPMIPowerControlInterface) ccObject;
	// Each field follows the same rule: a non-null source value always overwrites, and a null one
	// overwrites only when copyNulls is true. Replacing the host also drops the cached
	// realIpAddress, so the next lookup resolves the new host.
	if (json.hostAddress != null || copyNulls) {
	    this.hostAddress = json.hostAddress;
	    this.realIpAddress = null;
	}
	if (json.udpPortNumber != null || copyNulls)
	    this.udpPortNumber = json.udpPortNumber;
	if (json.privilegeLevel != null || copyNulls)
	    this.privilegeLevel = json.privilegeLevel;
	if (json.authentication != null || copyNulls)
	    this.authentication = json.authentication;
	if (json.username != null || copyNulls)
	    this.username = json.username;
	if (json.password != null || copyNulls)
	    this.password = json.password;
	if (json.getServiceAccountName() != null || copyNulls) {
	    this.serviceAccountName = json.getServiceAccountName();
	}
	// A primitive boolean has no null, so it is copied whatever copyNulls says.
	this.serviceAccountSelected = json.isServiceAccountSelected();
    }

    public CCObjectPK getPrimaryKey() {
	return this.primaryKey;
    }

    public void setPrimaryKey(CCObjectPK primaryKey) {
	this.primaryKey = (IPMIPowerControlInterfacePK) primaryKey;
    }

    public Integer getAuthentication() {
	return this.authentication;
    }

    public void setAuthentication(Integer authentication) {
	this.authentication = authentication;
    }

    public String getHostAddress() {
	return this.hostAddress;
    }

    public void setHostAddress(String ipAddress) {
	this.hostAddress = ipAddress;
	this.realIpAddress = null;
    }

    public String getPassword() {
	return this.password;
    }

    public void setPassword(String password) {
	this.password = password;
    }

    public Integer getPrivilegeLevel() {
	return this.privilegeLevel;
    }

    public void setPrivilegeLevel(Integer privilegeLevel) {
	this.privilegeLevel = privilegeLevel;
    }

    public Integer getUdpPortNumber() {
	return this.udpPortNumber;
    }

    public void setUdpPortNumber(Integer udpPortNumber) {
	this.udpPortNumber = udpPortNumber;
    }

    public String getUsername() {
	return this.username;
    }

    public void setUsername(String username) {
	this.username = username;
    }

    /**
     * Overload for the exact key type. A call whose argument has static type
     * IPMIPowerControlInterfacePK binds here at compile time; with a broader static type, the
     * casting overload applies instead.
     */
    public void setPrimaryKey(IPMIPowerControlInterfacePK pk) {
	this.primaryKey = pk;
    }

    public String getRealIpAddress() {
	// Resolved once and cached until hostAddress is changed, which clears the cached value.
	// With no host it stays null.
	if (this.realIpAddress == null && this.hostAddress != null) {
	    try {
		this.realIpAddress = InetAddress.getByName(this.hostAddress)
			.getHostAddress();
	    } catch (UnknownHostException ex) {
		// The fallback is cached too, so an unresolvable host is not looked up again; the raw
		// hostAddress is returned until the host changes.
		this.realIpAddress = this.hostAddress;
	    }
	}
	return this.realIpAddress;

    }

    public String getServiceAccountName() {
	return this.serviceAccountName;
    }

    public void setServiceAccountName(String serviceAccountName) {
	this.serviceAccountName = serviceAccountName;
    }

    public boolean isServiceAccountSelected() {
	return this.serviceAccountSelected;
    }

    public void setServiceAccountSelected(boolean serviceAccountSelected) {
	this.serviceAccountSelected = serviceAccountSelected;
    }

}
