/*
 * Holds a KVM switch record as a blade-chassis subtype with its own primary key, the port it is
 * connected to, a device ID, a parent appliance key and admin-module login settings.
 * copyValuesFrom merges another KVMSwitch into this one field by field, equality rests on the
 * primary key alone, and the connection checks accept only DominionKX2 KVM ports or their keys.
 * The switch always reports itself as not external.
 */
package com.cydavik.cc.bl.objects.persistable.appliance;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.KVMSwitchPK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2.DominionKX2KVMPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2.pk.DominionKX2KVMPortPK;

public class KVMSwitch extends BladeChassis{
	
	private static final long serialVersionUID = 0L;

	/**
	 * setPrimaryKey casts into this field, so passing a key of any other type throws
	 * ClassCastException.
	 */
	private KVMSwitchPK primaryKey;
	
	private PortPK connectedTo;
	
	private String deviceID;
	
	private AppliancePK parentAppliancePk;

	 private String adminModuleHostname;

	    private String username;

	    private String password;

	    private String usernameField;

	    private String passwordField;


	@Override
	public void copyValuesFrom(CCObject ccObject, boolean copyNulls) {
		// The superclass copy runs before the type check, so a non-KVMSwitch source still has its
		// inherited fields copied; only the fields below are skipped for it.
		super.copyValuesFrom(ccObject, copyNulls);
		if (null == ccObject || !(ccObject instanceof KVMSwitch))
			return;
		
		KVMSwitch source = (KVMSwitch) ccObject;
		// Each field is overwritten only when the source value is non-null or copyNulls is true;
		// for example with copyNulls false a source deviceID of null leaves this deviceID
		// unchanged.
		if (source.primaryKey != null || copyNulls)
			this.primaryKey = source.primaryKey;
		if (source.connectedTo != null || copyNulls)
			this.connectedTo = source.connectedTo;
		if (source.deviceID != null || copyNulls)
			this.deviceID = source.deviceID;
		if (source.parentAppliancePk != null || copyNulls)
			this.parentAppliancePk = source.parentAppliancePk;
		
			// The admin-module hostname and its login values follow the same null rule as the
			// fields above.
			if (source.adminModuleHostname != null || copyNulls) {
                this.adminModuleHostname = source.adminModuleHostname;
            }
            if (source.username != null || copyNulls) {
                this.username = source.username;
            }
            if (source.password != null || copyNulls) {
                this.password = source.password;
            }
            if (source.usernameField != null || copyNulls) {
                this.usernameField = source.usernameField;
            }
            if (source.passwordField != null || copyNulls) {
                this.passwordField = source.passwordField;
            }
	}
	
	public boolean equals (Object obj) {
			if (obj instanceof KVMSwitch) {
				KVMSwitch appliance = (KVMSwitch) obj;
				// A switch with a null primary key equals nothing, not even itself; two switches
				// with equal keys are equal whatever their other fields hold.
				if (this.primaryKey != null && this.primaryKey.equals (appliance.getPrimaryKey()))
					return true;
				return false;
			}
			return false;
		}

		@Override
		public CCObjectPK getPrimaryKey() {
			return primaryKey;
		}
		
		@Override
		public void setPrimaryKey(CCObjectPK pk) {
			this.primaryKey = (KVMSwitchPK) pk;
		}

		@Override
		public boolean canConnectTo(Port port) {
			// Only DominionKX2 KVM ports are accepted; any other port, including null, gives
			// false.
			if (port instanceof DominionKX2KVMPort){
				return true;
			}
			
			return false;
		}

		@Override
		public boolean canConnectTo(PortPK portPk) {
			
			// Mirrors canConnectTo(Port) for keys, so both checks agree on which ports a switch
			// may attach to.
			if (portPk instanceof DominionKX2KVMPortPK){
				return true;
			}
			
			return false;
		}

		@Override
		public PortPK getConnectedTo() {
			return connectedTo;
		}


		@Override
		public boolean isExternal() {
			// A KVM switch is always reported as internal, unlike a power strip whose answer
			// depends on its device ID.
			return false;
		}

		@Override
		public void setConnectedTo(PortPK connectedTo) {
			this.connectedTo = connectedTo;
		}

		public String getDeviceID() {
			return deviceID;
		}

		public AppliancePK getParentAppliancePk() {
			return parentAppliancePk;
		}
		
		public void setDeviceID(String deviceID) {
			this.deviceID = deviceID;
		}
		
		
		public void setParentAppliancePk(AppliancePK parentAppliancePk) {
			this.parentAppliancePk = parentAppliancePk;
		}

	    @Override
	    public String getAdminModuleHostname() {
	        return adminModuleHostname;
	    }

	    @Override
	    public void setAdminModuleHostname(String adminModuleHostname) {
	        this.adminModuleHostname = adminModuleHostname;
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
	    public String getPassword() {
	        return password;
	    }

	    @Override
	    public void setPassword(String password) {
	        this.password = password;
	    }

	    @Override
	    public String getUsernameField() {
	        return usernameField;
	    }

	    @Override
	    public void setUsernameField(String usernameField) {
	        this.usernameField = usernameField;
	    }

	    @Override
	    public String getPasswordField() {
	        return passwordField;
	    }

	    @Override
	    public void setPasswordField(String passwordField) {
	        this.passwordField = passwordField;
	    }
		
}
