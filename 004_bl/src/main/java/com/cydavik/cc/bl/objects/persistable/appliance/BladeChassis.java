/*
 * Describes a blade chassis as an internal appliance that can attach to a KX2 KVM port: it records
 * the key of the port it is connected to, a device ID, its parent appliance key, and the host,
 * credentials and field names for its admin module. It keeps its own BladeChassisPK key field,
 * used by getPrimaryKey, setPrimaryKey and equals, next to the inherited AppliancePK field that
 * the inherited copyValuesFrom and hashCode read. copyValuesFrom merges the shared appliance
 * fields through the parent class first, then this class's own fields.
 */
package com.cydavik.cc.bl.objects.persistable.appliance;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.BladeChassisPK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2.DominionKX2KVMPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2.pk.DominionKX2KVMPortPK;

public class BladeChassis extends Appliance implements InternalAppliance {
    private static final long serialVersionUID = 0L;
    /**
     * Hides the inherited primaryKey field; both fields exist on every instance and are written
     * separately.
     */
    private BladeChassisPK primaryKey;
    private PortPK connectedTo;
    private String deviceID;
    private AppliancePK parentAppliancePk;
    
    private String adminModuleHostname;
    private String username;
    private String password;
    private String usernameField;
    private String passwordField;

    @Override
    public void copyValuesFrom(final CCObject obj, boolean copyNulls) {
        // The parent call runs before the type check, so an Appliance source that is not a
        // BladeChassis still updates the shared fields and the inherited key.
        super.copyValuesFrom(obj, copyNulls);
        if (obj == null || !(obj instanceof BladeChassis)) {
            return;
        }

        BladeChassis source = (BladeChassis) obj;
        // Each own field follows the parent's rule: copied when the source value is non-null, or
        // always when copyNulls is true. A source with only a username set, merged with copyNulls
        // false, changes the username and keeps the stored password and admin host.
        if (source.primaryKey != null || copyNulls) {
            this.primaryKey = source.primaryKey;
        }

        if (source.connectedTo != null || copyNulls) {
            this.connectedTo = source.connectedTo;
        }

        if (source.deviceID != null || copyNulls) {
            this.deviceID = source.deviceID;
        }
        
        if (source.parentAppliancePk != null || copyNulls) {
            this.parentAppliancePk = source.parentAppliancePk;
        }
        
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

    @Override
    public boolean equals(final Object obj) {
    	if (obj instanceof BladeChassis) {
    		final BladeChassis appliance = (BladeChassis) obj;
    		// Compares this class's own key with the other object's getPrimaryKey; a null own key
    		// makes the result false for every argument.
    		return (this.primaryKey != null) ? this.primaryKey.equals(appliance.getPrimaryKey()) : false;
    	} else {
    		return false;
    	}
    }

    @Override
    public CCObjectPK getPrimaryKey() {
        return this.primaryKey;
    }

    @Override
    public void setPrimaryKey(final CCObjectPK pk) {
        // Throws ClassCastException for keys other than BladeChassisPK; a null key clears only
        // this class's field, not the inherited one.
        this.primaryKey = (BladeChassisPK) pk;
    }
    
    // a Blade Chassis can Connect to a DominionKX2KVMPort
    public boolean canConnectTo(final Port port) {
        // instanceof also accepts subclasses of DominionKX2KVMPort and returns false for null.
        return (port instanceof DominionKX2KVMPort);
    }

    // a Blade Chassis can Connect to a DominionKX2KVMPortPK
    public boolean canConnectTo(final PortPK portPk) {
        // Applies the same rule to a port key, so the check works from a stored PortPK alone; null
        // gives false.
        return (portPk instanceof DominionKX2KVMPortPK);
    }

    public PortPK getConnectedTo() {
        return this.connectedTo;
    }

    /*
     * @return: Blade chassis is always Internal
     */
    public boolean isExternal() {
        return false;
    }

    public void setConnectedTo(final PortPK connectedToPortPk) {
        this.connectedTo = connectedToPortPk;
    }

    public String getDeviceID() {
        return deviceID;
    }
    
    public AppliancePK getParentAppliancePk() {
        return parentAppliancePk;
    }

    /**
     * @param deviceID the deviceID to set
     */
    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }
    
    /**
     * @param parent PK for the parent appliance
     */
    public void setParentAppliancePk(final AppliancePK parent) {
        parentAppliancePk = parent;
    }
    
    /**
     * @return the adminModuleHostname
     */
    public String getAdminModuleHostname() {
        return adminModuleHostname;
    }

    /**
     * @param adminModuleHostname the adminModuleHostname to set
     */
    public void setAdminModuleHostname(String adminModuleHostname) {
        this.adminModuleHostname = adminModuleHostname;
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
    
    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUsernameField() {
        return usernameField;
    }

    public void setUsernameField(String usernameField) {
        this.usernameField = usernameField;        
    }

    public String getPasswordField() {
        return passwordField;
    }

    public void setPasswordField(String passwordField) {
        this.passwordField = passwordField;        
    }
}
