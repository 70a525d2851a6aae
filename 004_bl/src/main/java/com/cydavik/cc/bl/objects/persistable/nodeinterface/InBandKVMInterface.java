/*
 * Holds the host, username, password and service-account settings its subclasses share; they add
 * their own primary keys. getRealHostAddress turns hostAddress into a numeric address once and
 * caches it, and setHostAddress and copyValuesFrom reset that cache when the host changes. Being
 * abstract, it is only ever created through a subclass.
 */
package com.cydavik.cc.bl.objects.persistable.nodeinterface;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InBandKVMInterfacePK;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Shared base for in-band KVM interfaces such as DRAC and Integrity iLO2; its copyValuesFrom copies
 * their credentials, host and service account.
 */
public abstract class InBandKVMInterface extends ApplicationInterface
	implements NetworkInterface {
    private static final long serialVersionUID = -6405945362574928253L;
    /**
     * DRACKVMInterface and IntegrityILO2KVMInterface declare their own primaryKey field, which
     * hides this one. The cast in setPrimaryKey throws ClassCastException for a non-null key that
     * is not an InBandKVMInterfacePK.
     */
    protected InBandKVMInterfacePK primaryKey;
    protected String username;
    protected String password;
    protected String hostAddress;
    protected String realHostAddress;
    protected String serviceAccountName;
    protected boolean serviceAccountSelected;

    public CCObjectPK getPrimaryKey() {
	return primaryKey;
    }

    public void setPrimaryKey(CCObjectPK primaryKey) {
	this.primaryKey = (InBandKVMInterfacePK) primaryKey;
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

    public String getHostAddress() {
	return hostAddress;
    }

    public void setHostAddress(String ipAddress) {
	this.hostAddress = ipAddress;
	this.realHostAddress = null;
    }

    public String getRealHostAddress() {
	// Cached after the first lookup; setHostAddress clears the cached value.
	if (this.realHostAddress == null && this.hostAddress != null) {
	    try {
		this.realHostAddress = InetAddress
			.getByName(this.hostAddress).getHostAddress();
	    } catch (UnknownHostException ex) {
		// An unknown host falls back to the raw text, which is cached, so no retry happens until
		// the host is set again.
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

    public void copyValuesFrom(CCObject object, boolean copyNulls) {
	// DRACKVMInterface and IntegrityILO2KVMInterface call this only after checking their own type,
	// so through them the merge runs only between objects of the same class. Non-null source
	// values always overwrite; nulls overwrite only with copyNulls.
	if ((object != null) && (object instanceof InBandKVMInterface)) {
	    super.copyValuesFrom(object, copyNulls);

	    InBandKVMInterface tmpInband = (InBandKVMInterface) object;
	    if (tmpInband.getHostAddress() != null || copyNulls) {
		this.hostAddress = tmpInband.getHostAddress();
		this.realHostAddress = null;
	    }
	    if (tmpInband.getUsername() != null || copyNulls)
		this.username = tmpInband.getUsername();
	    if (tmpInband.getPassword() != null || copyNulls)
		this.password = tmpInband.getPassword();
	    if (tmpInband.getServiceAccountName() != null || copyNulls) {
		this.serviceAccountName = tmpInband.getServiceAccountName();
	    }
	    // Copied every time, since a primitive boolean cannot be null.
	    this.serviceAccountSelected = tmpInband.isServiceAccountSelected();
	}
    }

}
