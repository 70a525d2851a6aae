/*
 * Holds a persistable power-control interface for a virtual machine, carrying a host address,
 * login details, a service-account choice, a check interval and an appliance key. copyValuesFrom
 * merges fields from another VMPowerInterface after the superclass has copied the inherited ones,
 * and it copies null values only when copyNulls is true. The capability methods are constants:
 * suspend is reported as supported and graceful shutdown as not. No resolved-address cache is
 * kept; the host address is stored exactly as given.
 */
package com.cydavik.cc.bl.objects.persistable.nodeinterface;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.VMPowerInterfacePK;

public class VMPowerInterface extends PowerControlInterface implements NetworkInterface, AuthenticatedInterface{

    private static final long serialVersionUID = 0L;

    /**
     * setPrimaryKey casts to VMPowerInterfacePK, so any other key subtype throws
     * ClassCastException.
     */
    private VMPowerInterfacePK primaryKey;
    
    private String hostAddress;
    
    private String username;

    private String password;
    
    protected String serviceAccountName;
    
    protected boolean serviceAccountSelected;
    
	protected Integer checkInterval;
	
	protected AppliancePK appliancePK;

    @Override
    public void copyValuesFrom(CCObject o, boolean copyNulls){
        // instanceof is false for null, so a null or foreign source returns at once and the
        // superclass copy is skipped too.
        if(! (o instanceof VMPowerInterface)){
            return;
        }
        
        super.copyValuesFrom(o, copyNulls);
        
        VMPowerInterface intface = (VMPowerInterface)o;
        
        if(intface.hostAddress != null || copyNulls){
        	this.hostAddress = intface.hostAddress;
        }

        if(intface.username != null || copyNulls){
            this.username = intface.username;
        }

        if(intface.password != null || copyNulls){
            this.password = intface.password;
        }
        
        if (intface.serviceAccountName != null || copyNulls) {
			this.serviceAccountName = intface.serviceAccountName;
		}
		// The primitive flag is copied unconditionally, so copyNulls has no effect on it.
		this.serviceAccountSelected = intface.isServiceAccountSelected();
		if (intface.checkInterval != null || copyNulls) {
			this.checkInterval = intface.checkInterval;
		}
		if (intface.appliancePK != null || copyNulls) {
			this.appliancePK = intface.appliancePK;
		}
    }

    @Override
    public CCObjectPK getPrimaryKey() {
        return this.primaryKey;
    }

    @Override
    public void setPrimaryKey(CCObjectPK primaryKey) {
        this.primaryKey = (VMPowerInterfacePK)primaryKey;
    }
    
    /**
     * @see com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerControlInterface#isGracefulShutdownSupported()
     */
    @Override
    public boolean isGracefulShutdownSupported() {
    	// This is a constant, independent of any field, so every instance reports that graceful
    	// shutdown is unsupported.
    	return false;
    }
    
    /**
     * @see com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerControlInterface#isSuspendSupported()
     */
    @Override
    public boolean isSuspendSupported() {
    	// This is a constant, so every instance reports that suspend is supported.
    	return true;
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

	public String getHostAddress() {
		return hostAddress;
	}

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
}
