/*
 * Abstract base holding the host, username, password and service account for network-reached
 * power-control interfaces; DRACPowerControlInterface builds on it. getRealHostAddress looks up
 * the numeric host form lazily and caches it. Replacing the host through setHostAddress or
 * copyValuesFrom drops the cache, so the next call resolves again.
 */
package com.cydavik.cc.bl.objects.persistable.nodeinterface;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InBandPowerControlInterfacePK;

import java.net.InetAddress;
import java.net.UnknownHostException;

public abstract class InBandPowerControlInterface extends PowerControlInterface
	implements NetworkInterface {
    private static final long serialVersionUID = -6906437223433991690L;
    /**
     * DRACPowerControlInterface declares its own primaryKey, which hides this field; that
     * subclass's setPrimaryKey writes only its own copy.
     */
    protected InBandPowerControlInterfacePK primaryKey;
    protected String username;
    protected String password;
    protected String hostAddress;
    protected String realHostAddress;
    protected String serviceAccountName;
    protected boolean serviceAccountSelected;

    public CCObjectPK getPrimaryKey() {
	// Returns the field assigned by setPrimaryKey.
	return this.primaryKey;
    }

    public void setPrimaryKey(CCObjectPK primaryKey) {
	// Throws ClassCastException for a non-null key of another type; null is stored as is.
	this.primaryKey = (InBandPowerControlInterfacePK) primaryKey;
    }

    public String getHostAddress() {
	return hostAddress;
    }

    public void setHostAddress(String ipAddress) {
	this.hostAddress = ipAddress;
	this.realHostAddress = null;
    }

    public String getUsername() {
	return username;
    }

    public void setUsername(String username) {
	this.username = username;
    }

    public String getPassword() {
	return password;
    }

    public void setPassword(String password) {
	this.password = password;
    }

    public String getRealHostAddress() {
	// Cached after the first lookup; a host change clears the cache.
	if (this.realHostAddress == null && this.hostAddress != null) {
	    try {
		this.realHostAddress = InetAddress
			.getByName(this.hostAddress).getHostAddress();
	    } catch (UnknownHostException ex) {
		// If resolution fails, the raw host text is stored and returned. Because it is non-null,
		// it stays cached and later calls skip the lookup.
		this.realHostAddress = this.hostAddress;
	    }
	}
	return this.realHostAddress;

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

    @Override
    public void copyValuesFrom(CCObject object, boolean copyNulls) {
	// A null source, or one of another type, leaves every field unchanged. For a match, a null
	// source username with copyNulls false keeps this username; with copyNulls true it becomes
	// null.
	if ((object != null) && (object instanceof InBandPowerControlInterface)) {
	    super.copyValuesFrom(object, copyNulls);

	    InBandPowerControlInterface tmpRILO = (InBandPowerControlInterface) object;
	    if (tmpRILO.getHostAddress() != null || copyNulls) {
		this.hostAddress = tmpRILO.getHostAddress();
		this.realHostAddress = null;
	    }
	    if (tmpRILO.getUsername() != null || copyNulls)
		this.username = tmpRILO.getUsername();
	    if (tmpRILO.getPassword() != null || copyNulls)
		this.password = tmpRILO.getPassword();
	    if (tmpRILO.getServiceAccountName() != null || copyNulls) {
		this.serviceAccountName = tmpRILO.getServiceAccountName();
	    }
	    // Always copied; a primitive boolean has no null to skip.
	    this.serviceAccountSelected = tmpRILO.isServiceAccountSelected();
	}

    }

}
