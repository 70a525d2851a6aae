/*
 * Holds the settings of a web interface that belongs to a VMware appliance: appliance key,
 * credentials, protocol, single sign-on flag, web-service URL suffix and check interval.
 * copyValuesFrom merges another VIWebInterface: it runs the inherited merge first, then copies the
 * fields of this class. Null source values are skipped unless copyNulls is true, and the primary
 * key is not copied.
 */
package com.cydavik.cc.bl.objects.persistable.nodeinterface;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareAppliancePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.VIWebInterfacePK;

/**
 * bl representation for VirtualInfrastructureWebInterface
 */
public class VIWebInterface extends InBandInterface
	implements AuthenticatedInterface {

	private static final long serialVersionUID = 7189000304966687787L;
	protected VIWebInterfacePK primaryKey;
	/**
	 * Typed to the VMware appliance key, unlike the general AppliancePK used by the proxy
	 * power-control interface.
	 */
	protected VMwareAppliancePK appliancePK;
	protected String username;
	protected String password;
	protected String protocol;
	/**
	 * A primitive that is false by default and is never left unset, so the merge copies it every
	 * time.
	 */
	protected boolean singleSignOnEnabled;
	protected String wsUrlSuffix;
	/**
	 * Has no default here, unlike the 600 of the proxy power-control interface, so it stays null
	 * until set.
	 */
	protected Integer checkInterval;
	
	public VIWebInterface()
	{}
	
	@Override
	public CCObjectPK getPrimaryKey() {
		return this.primaryKey;
	}

	@Override
	public void setPrimaryKey(final CCObjectPK primaryKey) {
		this.primaryKey = (VIWebInterfacePK)primaryKey;
	}

	public VMwareAppliancePK getAppliancePK() {
		return appliancePK;
	}

	public void setAppliancePK(VMwareAppliancePK appliancePK) {
		this.appliancePK = appliancePK;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
	
	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public boolean getSingleSignOnEnabled() {
		return singleSignOnEnabled;
	}

	public void setSingleSignOnEnabled(boolean singleSignOnEnabled) {
		this.singleSignOnEnabled = singleSignOnEnabled;
	}
	
	public String getWsUrlSuffix() {
		return wsUrlSuffix;
	}

	public void setWsUrlSuffix(String wsUrlSuffix) {
		this.wsUrlSuffix = wsUrlSuffix;
	}

	public Integer getCheckInterval() {
		return checkInterval;
	}

	public void setCheckInterval(Integer checkInterval) {
		this.checkInterval = checkInterval;
	}

	@Override
	public void copyValuesFrom(final CCObject object, boolean copyNulls){
		// A null or differently typed source fails before the inherited merge and leaves this
		// object unchanged.
		if(object == null || !(object instanceof VIWebInterface)){
			return;
		}
		super.copyValuesFrom(object, copyNulls);
		
		final VIWebInterface inface = (VIWebInterface)object;
		
        if (inface.appliancePK != null || copyNulls) {
            	this.appliancePK = inface.appliancePK;
        }
        
		if (inface.username != null || copyNulls) {
            	this.username = inface.username;
        }
        
		if (inface.password != null || copyNulls) {
            	this.password = inface.password;
        }
		
		if (inface.protocol != null || copyNulls) {
            	this.protocol = inface.protocol;
        }
		
       	// A primitive boolean cannot be null and is copied regardless of copyNulls: a source value
       	// of false switches off single sign-on on the target.
       	this.singleSignOnEnabled = inface.singleSignOnEnabled;
        
        if (inface.wsUrlSuffix != null || copyNulls) {
        	this.wsUrlSuffix = inface.wsUrlSuffix;
        }
        
        // Reads through the getter while the other fields are read directly, so an overriding
        // getter changes only this value.
        if (inface.getCheckInterval() != null || copyNulls) {
        	this.checkInterval = inface.getCheckInterval();
        }
	}
}
