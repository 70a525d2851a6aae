/*
 * Holds a persistable out-of-band KVM interface: login details, a service-account choice, a host
 * address, a check interval and an appliance key, plus a cached resolved form of the host address.
 * getRealHostAddress fills that cache on first use. setHostAddress and copyValuesFrom both clear
 * the cache, so a changed address is resolved again on the next call. copyValuesFrom lets the
 * superclass copy inherited fields first, then merges its own fields, skipping null source values
 * unless copyNulls is set.
 */
package com.cydavik.cc.bl.objects.persistable.nodeinterface;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.VMKVMInterfacePK;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class VMKVMInterface extends OutOfBandInterface implements AuthenticatedInterface {
	
	private static final long serialVersionUID = -6525579664464548707L;
	
	/**
	 * setPrimaryKey casts to this type, so passing any other CCObjectPK subtype throws
	 * ClassCastException.
	 */
	protected VMKVMInterfacePK primaryKey;

	protected String serviceAccountName;
	
	protected String username;

	protected String password;

	protected boolean serviceAccountSelected;
	
	protected String hostAddress;

	/**
	 * Cache for getRealHostAddress; null means no lookup has happened since the address last
	 * changed.
	 */
	protected String realHostAddress;
	
	protected Integer checkInterval;
	
	protected AppliancePK appliancePK;

	@Override
	public CCObjectPK getPrimaryKey() {
		return this.primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		this.primaryKey = (VMKVMInterfacePK) primaryKey;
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

	public String getHostAddress() {
		return hostAddress;
	}

	public void setHostAddress(String ipAddress) {
		this.hostAddress = ipAddress;
		// Dropping the cached value makes the next getRealHostAddress call resolve the new address
		// instead of returning the old result.
		this.realHostAddress = null;
	}

	/**
	 * Returns the resolved hostAddress field if it can be resolved
	 * Returns the hostAddress field unchanged if it cannot be resolved
	 * Returns null if hostAddress field is null
	 * The result is cached after the first lookup.
	 */
	public String getRealHostAddress() {
		// The cache is cleared whenever hostAddress is set, so a changed address is resolved
		// again.
		if(realHostAddress==null && hostAddress!=null){
			try {
				InetAddress addr = InetAddress.getByName(hostAddress);
				realHostAddress = addr.getHostAddress();
			}catch (UnknownHostException ex){
				// On failure the raw string itself is cached, so a name that cannot be resolved is
				// not looked up again until the address is set anew.
				realHostAddress = hostAddress;
			}
		}
		return realHostAddress;
	}
	
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getServiceAccountName() {
		return serviceAccountName;
	}

	public void setServiceAccountName(String serviceAccountName) {
		this.serviceAccountName = serviceAccountName;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public boolean isServiceAccountSelected() {
		return serviceAccountSelected;
	}

	public void setServiceAccountSelected(boolean serviceAccountSelected) {
		this.serviceAccountSelected = serviceAccountSelected;
	}
	
	@Override
	public void copyValuesFrom(CCObject o, boolean copyNulls){
		// Non-VMKVMInterface sources, null included, leave this object untouched and skip the
		// superclass copy as well.
		if(o != null && o instanceof VMKVMInterface){
			super.copyValuesFrom(o, copyNulls);
			VMKVMInterface intface = (VMKVMInterface)o;
			if (intface.getHostAddress() != null || copyNulls) {
				this.hostAddress = intface.getHostAddress();
				// The cache is cleared for the same reason as in setHostAddress.
				this.realHostAddress = null;
			}
			if (intface.getCheckInterval() != null || copyNulls) {
				this.checkInterval = intface.getCheckInterval();
			}
			if (intface.getAppliancePK() != null || copyNulls) {
				this.appliancePK = intface.getAppliancePK();
			}
			if (intface.serviceAccountName != null || copyNulls) {
				this.serviceAccountName = intface.serviceAccountName;
			}
			// A primitive cannot be null, so this flag is always taken from the source whatever
			// copyNulls says.
			this.serviceAccountSelected = intface.serviceAccountSelected;
			if (intface.username != null || copyNulls) {
				this.username = intface.username;
			}
			if (intface.password != null || copyNulls) {
				this.password = intface.password;
			}
		}
	}
}
