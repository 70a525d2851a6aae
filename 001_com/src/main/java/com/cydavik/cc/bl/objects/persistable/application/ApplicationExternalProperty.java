/*
 * Holds one property record that ties a user, an interface and an application to a name and value.
 * Its identity is carried only by its primary key: equals and hashCode both use it, so an instance
 * without a key equals nothing but itself. Callers merge data into an existing instance through
 * copyValuesFrom.
 */
package com.cydavik.cc.bl.objects.persistable.application;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationExternalPropertyPK;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;

/**
 * A named value an application stores for a user and an interface.
 */
public class ApplicationExternalProperty extends CCObject {

	private static final long serialVersionUID = -1009334368975682991L;

	private ApplicationExternalPropertyPK primaryKey;
	private UserPK userPK;
	private InterfacePK interfacePK;
	private ApplicationPK applicationPK;
	private String propertyName;
	private String propertyValue;

	public ApplicationExternalProperty() {
	}

	public ApplicationExternalProperty(ApplicationExternalPropertyPK primaryKey) {
		this.primaryKey = primaryKey;
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return this.primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// The cast throws ClassCastException for a key of any other type, while null is stored as
		// is.
		this.primaryKey = (ApplicationExternalPropertyPK) primaryKey;
	}

	public UserPK getUserPK() {
		return this.userPK;
	}

	public void setUserPK(UserPK userPK) {
		this.userPK = userPK;
	}

	public InterfacePK getInterfacePK() {
		return this.interfacePK;
	}

	public void setInterfacePK(InterfacePK interfacePK) {
		this.interfacePK = interfacePK;
	}

	public ApplicationPK getApplicationPK() {
		return this.applicationPK;
	}

	public void setApplicationPK(ApplicationPK applicationPK) {
		this.applicationPK = applicationPK;
	}

	public String getPropertyName() {
		return this.propertyName;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	public String getPropertyValue() {
		return this.propertyValue;
	}

	public void setPropertyValue(String propertyValue) {
		this.propertyValue = propertyValue;
	}

	/**
	 * Copies every field, the key included, from another instance of this class. With copyNulls
	 * false, only non-null source values overwrite, so a sparse object can patch this one. With
	 * copyNulls true, this becomes an exact field copy. An argument of any other type is ignored
	 * without error.
	 */
	@Override
	public void copyValuesFrom(CCObject object, boolean copyNulls) {
		if (!(object instanceof ApplicationExternalProperty)) {
			return;
		}
		ApplicationExternalProperty other = (ApplicationExternalProperty) object;
		if (other.primaryKey != null || copyNulls) {
			this.primaryKey = other.primaryKey;
		}
		if (other.userPK != null || copyNulls) {
			this.userPK = other.userPK;
		}
		if (other.interfacePK != null || copyNulls) {
			this.interfacePK = other.interfacePK;
		}
		if (other.applicationPK != null || copyNulls) {
			this.applicationPK = other.applicationPK;
		}
		if (other.propertyName != null || copyNulls) {
			this.propertyName = other.propertyName;
		}
		if (other.propertyValue != null || copyNulls) {
			this.propertyValue = other.propertyValue;
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ApplicationExternalProperty)) {
			return false;
		}
		ApplicationExternalProperty other = (ApplicationExternalProperty) obj;
		// A keyless instance is unequal to every other object, even another keyless one, though
		// both hash to 0.
		return this.primaryKey != null && this.primaryKey.equals(other.primaryKey);
	}

	@Override
	public int hashCode() {
		return this.primaryKey == null ? 0 : this.primaryKey.hashCode();
	}
}
