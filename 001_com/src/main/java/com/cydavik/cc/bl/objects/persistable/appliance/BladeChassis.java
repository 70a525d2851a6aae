/*
 * Models an internal blade chassis that sits behind a KVM port of a parent appliance. To the
 * shared appliance state it adds the link to that port, a device ID, the parent's key, an
 * admin-module hostname and four login-related strings. Only DominionKX2 KVM ports are accepted as
 * attachment points, and the check is made both on the port object and on its key. copyValuesFrom
 * runs the Appliance merge first and then the same null-skipping merge over these fields.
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

/**
 * Represents an internal blade chassis appliance, connected to a port of its
 * parent appliance.
 */
public class BladeChassis extends Appliance implements InternalAppliance {

	private static final long serialVersionUID = 0L;
	/**
	 * Hides Appliance.primaryKey. getPrimaryKey, setPrimaryKey, equals and the copy in this class
	 * read and write only this field, while Appliance code such as its copyValuesFrom and hashCode
	 * uses the inherited one.
	 */
	private BladeChassisPK primaryKey;
	private PortPK connectedTo;
	private String deviceID;
	private AppliancePK parentAppliancePk;
	private String adminModuleHostname;
	/**
	 * The login-related strings are copied like every other field, so a copy with copyNulls true
	 * clears them when the source holds null.
	 */
	private String username;
	private String password;
	private String usernameField;
	private String passwordField;

	@Override
	public void copyValuesFrom(CCObject object, boolean copyNulls) {
		// The super call merges the shared fields, including the inherited key, before this
		// class's own fields are copied.
		super.copyValuesFrom(object, copyNulls);
		if (object != null && object instanceof BladeChassis) {
			BladeChassis bladeChassis = (BladeChassis) object;
			if (bladeChassis.primaryKey != null || copyNulls) {
				this.primaryKey = bladeChassis.primaryKey;
			}
			if (bladeChassis.connectedTo != null || copyNulls) {
				this.connectedTo = bladeChassis.connectedTo;
			}
			if (bladeChassis.deviceID != null || copyNulls) {
				this.deviceID = bladeChassis.deviceID;
			}
			if (bladeChassis.parentAppliancePk != null || copyNulls) {
				this.parentAppliancePk = bladeChassis.parentAppliancePk;
			}
			if (bladeChassis.adminModuleHostname != null || copyNulls) {
				this.adminModuleHostname = bladeChassis.adminModuleHostname;
			}
			if (bladeChassis.username != null || copyNulls) {
				this.username = bladeChassis.username;
			}
			if (bladeChassis.password != null || copyNulls) {
				this.password = bladeChassis.password;
			}
			if (bladeChassis.usernameField != null || copyNulls) {
				this.usernameField = bladeChassis.usernameField;
			}
			if (bladeChassis.passwordField != null || copyNulls) {
				this.passwordField = bladeChassis.passwordField;
			}

		}
	}

	/**
	 * Only another BladeChassis can match, and only when this key is non-null and equals that
	 * object's key.
	 */
	@Override
	public boolean equals(Object obj) {
		if ( obj instanceof BladeChassis ){
			BladeChassis appliance = (BladeChassis) obj;
			if(this.primaryKey != null && this.primaryKey.equals(appliance.getPrimaryKey()))
				return true;
			return false;
		}
		else
			return false;
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return this.primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// Casts to BladeChassisPK, so any other key type throws ClassCastException.
		this.primaryKey = (BladeChassisPK) primaryKey;
	}

	/**
	 * Accepts a DominionKX2KVMPort or any subclass of it; a null port or any other port type gives
	 * false.
	 */
	@Override
	public boolean canConnectTo(Port port) {
		if (port instanceof DominionKX2KVMPort)
			return true;

		return false;
	}

	/**
	 * Makes the same check on the key side as the method above. Both must accept the same cases,
	 * or the result would depend on whether a port or its key is passed in.
	 */
	@Override
	public boolean canConnectTo(final PortPK portPk) {
		if (portPk instanceof DominionKX2KVMPortPK)
			return true;

		return false;
	}

	@Override
	public PortPK getConnectedTo() {
		return this.connectedTo;
	}

	@Override
	public boolean isExternal() {
		// false means the appliance is internal
		return false;
	}

	@Override
	public void setConnectedTo(PortPK portPk) {
		this.connectedTo = portPk;
	}

	@Override
	public String getDeviceID() {
		return this.deviceID;
	}

	@Override
	public AppliancePK getParentAppliancePk() {
		return this.parentAppliancePk;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public void setParentAppliancePk(AppliancePK parentApplianceId) {
		this.parentAppliancePk = parentApplianceId;
	}

	public String getAdminModuleHostname() {
		return adminModuleHostname;
	}

	public void setAdminModuleHostname(String adminModuleHostname) {
		this.adminModuleHostname = adminModuleHostname;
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
