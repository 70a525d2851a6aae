/*
 * Holds the settings of a power-control interface reached through a piq proxy: proxy name,
 * external key, host address, credentials, service-account choice, check interval and the owning
 * appliance key. Callers fill it through the setters or merge another instance in with
 * copyValuesFrom, which copies field by field and skips null source values unless
 * overwriteWithNulls is true. The primary key is held in its own field and is set only through
 * setPrimaryKey; the merge never touches it. The class reports that graceful shutdown and suspend
 * are not supported.
 */
package com.cydavik.cc.bl.objects.persistable.nodeinterface;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.PIQProxyPowerControlInterfacePK;

/**
 * bl representation for PIQProxyPowerControlInterface 
 */
public class PIQProxyPowerControlInterface 
		extends PowerControlInterface 
		implements NetworkInterface, AuthenticatedInterface {

	private static final long serialVersionUID = -2537589210162044372L;
	private PIQProxyPowerControlInterfacePK  primaryKey;
	private String piqProxyName; //piq proxy name
	private String externalKey;
	private String hostAddress;
	private String username;
	private String password;
	
	/**
	 * for service accounts
	 */
	protected String serviceAccountName;
	protected boolean serviceAccountSelected;

	/**
	 * Starts at 600 for every new instance, so it is non-null until a setter or a merge with
	 * overwriteWithNulls true puts null in it.
	 */
	protected Integer checkInterval = 600;
	
	protected AppliancePK appliancePK;
	
	
	/**
	 * CTOR
	 */
	public PIQProxyPowerControlInterface(){
		
	}
	
	/**
	 * A null or differently typed source fails the instanceof test and returns before the
	 * inherited copy runs, so this object is then left unchanged.
	 */
	@Override
	public void copyValuesFrom(final CCObject source, final boolean overwriteWithNulls){
		if(!(source instanceof PIQProxyPowerControlInterface)){
			return;
		}
		
		// The inherited fields are merged first, then the fields of this class; primaryKey is
		// never copied, so the target keeps its own identity.
		super.copyValuesFrom(source, overwriteWithNulls);
		
		final PIQProxyPowerControlInterface pusvc = (PIQProxyPowerControlInterface)source;
		
		// Example: with the source name null and overwriteWithNulls false the current name stays;
		// with overwriteWithNulls true it becomes null.
		if(pusvc.piqProxyName != null || overwriteWithNulls){
			this.piqProxyName = pusvc.piqProxyName;	
		}
		
		if(pusvc.externalKey != null || overwriteWithNulls){
			this.externalKey = pusvc.externalKey;
		}
		
		if(pusvc.hostAddress != null || overwriteWithNulls){
			this.hostAddress = pusvc.hostAddress;
		}
		
		if(pusvc.username != null || overwriteWithNulls){
			this.username = pusvc.username;
		}
		
		if(pusvc.password != null || overwriteWithNulls){
			this.password = pusvc.password;	
		}
		
		if(pusvc.serviceAccountName != null || overwriteWithNulls){
			this.serviceAccountName = pusvc.serviceAccountName;	
		}
		
		// A primitive boolean cannot be null, so it is always copied: a source value of false
		// replaces true even when nulls are not to be copied.
		this.serviceAccountSelected = pusvc.isServiceAccountSelected();
		
		if(pusvc.checkInterval != null || overwriteWithNulls){
			this.checkInterval = pusvc.checkInterval;
		}
		
		if(pusvc.appliancePK != null || overwriteWithNulls){
			this.appliancePK = pusvc.appliancePK;
		}
	}
	
	@Override
	public CCObjectPK getPrimaryKey() {
		return this.primaryKey;
	}

	/**
	 * The cast makes a key of any other CCObjectPK type throw ClassCastException; a null key
	 * passes and clears the field.
	 */
	@Override
	public void setPrimaryKey(final CCObjectPK primaryKey) {
		this.primaryKey = (PIQProxyPowerControlInterfacePK)primaryKey;
	}

	/**
	 * @return the piqProxyName
	 */
	public String getPiqProxyName() {
		return piqProxyName;
	}

	/**
	 * @param piqProxyName the name of the pIQ proxy
	 */
	public void setPiqProxyName(String piqProxyName) {
		this.piqProxyName = piqProxyName;
	}

	/**
	 * @return the externalKey
	 */
	public String getExternalKey() {
		return externalKey;
	}

	/**
	 * @param externalKey the externalKey to set
	 */
	public void setExternalKey(String externalKey) {
		this.externalKey = externalKey;
	}

	/**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @param password the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * @return the serviceAccountName
	 */
	public String getServiceAccountName() {
		return serviceAccountName;
	}

	/**
	 * @param serviceAccountName the serviceAccountName to set
	 */
	public void setServiceAccountName(String serviceAccountName) {
		this.serviceAccountName = serviceAccountName;
	}

	/**
	 * @return the username
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * @param username the username to set
	 */
	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * @return the serviceAccountSelected
	 */
	public boolean isServiceAccountSelected() {
		return serviceAccountSelected;
	}

	/**
	 * @param serviceAccountSelected the serviceAccountSelected to set
	 */
	public void setServiceAccountSelected(boolean serviceAccountSelected) {
		this.serviceAccountSelected = serviceAccountSelected;
	}

	/**
	 * @return the hostAddress
	 */
	public String getHostAddress() {
		return hostAddress;
	}

	/**
	 * @param ipAddress the hostAddress to set
	 */
	public void setHostAddress(String ipAddress) {
		this.hostAddress = ipAddress;
	}

	/**
	 * @return the appliancePK
	 */
	public AppliancePK getAppliancePK() {
		return appliancePK;
	}

	/**
	 * @param appliancePK the appliancePK to set
	 */
	public void setAppliancePK(AppliancePK appliancePK) {
		this.appliancePK = appliancePK;
	}

	public Integer getCheckInterval() {
		return checkInterval;
	}

	public void setCheckInterval(Integer checkInterval) {
		this.checkInterval = checkInterval;
	}

	/**
	 * Returns false for every instance, whatever its field values.
	 */
	@Override
	public boolean isGracefulShutdownSupported() {
		return false;
	}

	@Override
	public boolean isSuspendSupported() {
		return false;
	}

}
