/*
 * Describes an application interface reached over the network at a host and TCP port, with an
 * optional service account. getRealHostAddress resolves hostAddress lazily and caches the result.
 * Both setHostAddress and copyValuesFrom clear that cache whenever the host is replaced.
 */
package com.cydavik.cc.bl.objects.persistable.nodeinterface;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InBandInterfacePK;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class InBandInterface extends ApplicationInterface implements
	NetworkInterface {

    private static final long serialVersionUID = -5066759573431180495L;

    protected InBandInterfacePK primaryKey;
    protected String hostAddress;
    protected Integer tcpPort;
    /**
     * Cached numeric form of hostAddress; null until first resolved.
     */
    protected String realHostAddress;
    protected String serviceAccountName;
    protected boolean serviceAccountSelected;

    public CCObjectPK getPrimaryKey() {
	return primaryKey;
    }

    public void setPrimaryKey(CCObjectPK primaryKey) {
	this.primaryKey = (InBandInterfacePK) primaryKey;
    }

    public String getHostAddress() {
	return hostAddress;
    }

    public void setHostAddress(String ipAddress) {
	this.hostAddress = ipAddress;
	this.realHostAddress = null;
    }

    public String getRealHostAddress() {
	// Resolved once and cached; setHostAddress clears the cache.
	if (this.realHostAddress == null && this.hostAddress != null) {
	    try {
		this.realHostAddress = InetAddress
			.getByName(this.hostAddress).getHostAddress();
	    } catch (UnknownHostException ex) {
		// A failed lookup prints its stack trace to standard error, then stores the unresolved
		// host text. That text stays cached, so later calls neither retry nor print again.
		ex.printStackTrace();
		this.realHostAddress = this.hostAddress;
	    }
	}
	return this.realHostAddress;
    }

    public Integer getTcpPort() {
	return tcpPort;
    }

    public void setTcpPort(Integer tcpPort) {
	this.tcpPort = tcpPort;
    }

    public String getServiceAccountName() {
	return serviceAccountName;
    }

    public void setServiceAccountName(String serviceAccountName) {
	this.serviceAccountName = serviceAccountName;
    }

    public boolean isServiceAccountSelected() {
	return serviceAccountSelected;
    }

    public void setServiceAccountSelected(boolean serviceAccountSelected) {
	this.serviceAccountSelected = serviceAccountSelected;
    }

    public void copyValuesFrom(CCObject object, boolean copyNulls) {
	// Nothing is copied unless the source is an InBandInterface. Otherwise fields are merged with
	// copyNulls deciding whether null source values overwrite; for example, a null source port
	// with copyNulls false leaves this port as it was.
	if ((object != null) && (object instanceof InBandInterface)) {
	    super.copyValuesFrom(object, copyNulls);

	    InBandInterface tmpInband = (InBandInterface) object;
	    if (tmpInband.getHostAddress() != null || copyNulls) {
		this.hostAddress = tmpInband.getHostAddress();
		this.realHostAddress = null;
	    }
	    if (tmpInband.getTcpPort() != null || copyNulls)
		this.tcpPort = tmpInband.getTcpPort();
	    if (tmpInband.getServiceAccountName() != null || copyNulls) {
		this.serviceAccountName = tmpInband.getServiceAccountName();
	    }
	    // Copied unconditionally because a boolean cannot be null.
	    this.serviceAccountSelected = tmpInband.isServiceAccountSelected();
	}
    }

}
