/*
 * Power-control interface reached through a PIQ proxy, carrying the proxy name, external key,
 * device id, host address, credentials or a service account choice, a check interval and an
 * appliance key. copyValuesFrom first lets PowerControlInterface copy its own fields, then merges
 * this class's fields, skipping null source values unless copyNulls is set. Graceful shutdown and
 * suspend are reported as unsupported regardless of state, and toString prints an identifying
 * summary.
 */
package com.cydavik.cc.bl.objects.persistable.nodeinterface;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.PIQProxyPowerControlInterfacePK;

public class PIQProxyPowerControlInterface extends PowerControlInterface 
	implements NetworkInterface, AuthenticatedInterface{

	private static final long serialVersionUID = -2537589210162044372L;

	private  PIQProxyPowerControlInterfacePK primaryKey;
    private  String piqProxyName;
    private  String externalKey;
    private  String piqDeviceId;
    private  String hostAddress;
    private  String username;
    private  String password;
    protected String serviceAccountName;
    protected boolean serviceAccountSelected;
    
    /**
     * Starts at 600 on every new instance; copyValuesFrom replaces it only when the source's value
     * is non-null or copyNulls is set.
     */
    protected Integer checkInterval = 600;
	
    /**
     * Appliance key carried with the interface and merged by copyValuesFrom under the same null
     * rule as the strings.
     */
    protected AppliancePK appliancePK;
    
	@Override
	public String toString() {
		// Shows the interface name and the proxy, key, device and address fields only; username
		// and password are left out of the text.
		return this.getClass().getName() + " { " + 
			this.interfaceName + ", " +
			this.piqProxyName + ", " +
			this.externalKey + ", " +
			this.piqDeviceId + ", " +
			this.hostAddress + " }";
	}

	@Override
	public void copyValuesFrom(CCObject object, boolean copyNulls) {

		// instanceof is false for null as well, so a null or foreign source returns before even
		// the superclass copy runs.
		if( !(object instanceof PIQProxyPowerControlInterface ) ) {
			return;
		}

		super.copyValuesFrom(object, copyNulls);
		PIQProxyPowerControlInterface src = (PIQProxyPowerControlInterface)object;
        
        if(src.piqProxyName != null || copyNulls)
        	this.piqProxyName = src.piqProxyName; 
        
		if(src.externalKey != null || copyNulls)
        	this.externalKey = src.externalKey;
		
		if(src.piqDeviceId != null || copyNulls)
        	this.piqDeviceId = src.piqDeviceId;
		
		if(src.hostAddress != null || copyNulls)
        	this.hostAddress = src.hostAddress;
		
		if(src.username != null || copyNulls)
        	this.username = src.username;
		
		if(src.password != null || copyNulls)
        	this.password = src.password;
		
		if(src.serviceAccountName != null || copyNulls)
        	this.serviceAccountName = src.serviceAccountName;
		
		// A primitive boolean has no null state, so it is copied unconditionally, whatever
		// copyNulls says.
		this.serviceAccountSelected = src.isServiceAccountSelected();
		
		if(src.checkInterval != null || copyNulls)
        	this.checkInterval = src.checkInterval;
		
		if(src.appliancePK != null || copyNulls)
        	this.appliancePK = src.appliancePK;
		
		return;
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return this.primaryKey;
	}	
	
	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// Any key that is not a PIQProxyPowerControlInterfacePK throws ClassCastException; null
		// passes the cast.
		this.primaryKey = (PIQProxyPowerControlInterfacePK)primaryKey;
	}
	
	public String getPiqProxyName() {
		return piqProxyName;
	}

	public void setPiqProxyName(String piqProxyName) {
		this.piqProxyName = piqProxyName;
	}

	public String getExternalKey() {
		return externalKey;
	}

	public void setExternalKey(String externalKey) {
		this.externalKey = externalKey;
	}

	public String getPiqDeviceId() {
		return piqDeviceId;
	}

	public void setPiqDeviceId(String piqDeviceId) {
		this.piqDeviceId = piqDeviceId;
	}
	
	@Override
	public String getPassword() {
		return password;
	}

	@Override
	public void setPassword(String password) {
		this.password = password;
	}
	
	@Override
	public String getServiceAccountName() {
		return serviceAccountName;
	}

	@Override
	public void setServiceAccountName(String serviceAccountName) {
		this.serviceAccountName = serviceAccountName;
	}
	
	@Override
	public String getUsername() {
		return username;
	}

	@Override
	public void setUsername(String username) {
		this.username = username;
	}
	
	@Override
	public boolean isServiceAccountSelected() {
		return serviceAccountSelected;
	}

	@Override
	public void setServiceAccountSelected(boolean serviceAccountSelected) {
		this.serviceAccountSelected = serviceAccountSelected;
	}
	
	@Override
	public String getHostAddress() {
		return hostAddress;
	}

	@Override
	public void setHostAddress(String ipAddress) {
		this.hostAddress = ipAddress;		
	}
	
	public AppliancePK getAppliancePK() {
		return appliancePK;
	}

	public void setAppliancePK(AppliancePK appliancePK) {
		this.appliancePK = appliancePK;
	}
	
	public Integer getCheckInterval() {
		return checkInterval;
	}

	public void setCheckInterval(Integer checkInterval) {
		this.checkInterval = checkInterval;
	}

	@Override
	public boolean isGracefulShutdownSupported() {
		return false;
	}

	@Override
	public boolean isSuspendSupported() {
		return false;
	}
}
