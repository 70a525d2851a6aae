/*
 * Describes one start-up parameter of an application for a user and an interface. It holds the
 * parameter's name and current value plus metadata: value type, display name, position, whether it
 * is required, and integer bounds. Identity rests only on the primary key, which equals and
 * hashCode both use. copyValuesFrom merges another instance into this one field by field.
 */
package com.cydavik.cc.bl.objects.persistable.application;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationStartupPropertyPK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;

/**
 * A start-up parameter of an application, with its value for a user and an interface.
 */
public class ApplicationStartupProperty extends CCObject {

	private static final long serialVersionUID = 83588205939056764L;

	private ApplicationStartupPropertyPK primaryKey;
	private ApplicationPK applicationPK;
	private UserPK userPK;
	private InterfacePK interfacePK;
	private String propertyName;
	private String propertyValue;
	private String valueType;
	private String displayName;
	private Integer order;
	private Boolean isRequired;
	/**
	 * The bounds are plain boxed Integers; nothing in this class checks that minValue is at most
	 * maxValue or that propertyValue lies between them.
	 */
	private Integer minValue;
	private Integer maxValue;

	public ApplicationStartupProperty() {
	}

	public ApplicationStartupProperty(ApplicationStartupPropertyPK primaryKey) {
		this.primaryKey = primaryKey;
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return this.primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// Throws ClassCastException if a key of another type is passed; null is stored as is.
		this.primaryKey = (ApplicationStartupPropertyPK) primaryKey;
	}

	public ApplicationPK getApplicationPK() {
		return this.applicationPK;
	}

	public void setApplicationPK(ApplicationPK applicationPK) {
		this.applicationPK = applicationPK;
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

	public String getValueType() {
		return this.valueType;
	}

	public void setValueType(String valueType) {
		this.valueType = valueType;
	}

	public String getDisplayName() {
		return this.displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public Integer getOrder() {
		return this.order;
	}

	public void setOrder(Integer order) {
		this.order = order;
	}

	public Boolean getIsRequired() {
		return this.isRequired;
	}

	public void setIsRequired(Boolean isRequired) {
		this.isRequired = isRequired;
	}

	public Integer getMinValue() {
		return this.minValue;
	}

	public void setMinValue(Integer minValue) {
		this.minValue = minValue;
	}

	public Integer getMaxValue() {
		return this.maxValue;
	}

	public void setMaxValue(Integer maxValue) {
		this.maxValue = maxValue;
	}

	/**
	 * Merges all twelve fields, key included, from another ApplicationStartupProperty. With
	 * copyNulls false, a null in the source keeps the current value; for example, a source holding
	 * only propertyValue "8" changes just that one field. With copyNulls true, every field is
	 * overwritten, nulls too. Objects of any other type leave this instance unchanged.
	 */
	@Override
	public void copyValuesFrom(CCObject object, boolean copyNulls) {
		if (!(object instanceof ApplicationStartupProperty)) {
			return;
		}
		ApplicationStartupProperty other = (ApplicationStartupProperty) object;
		if (other.primaryKey != null || copyNulls) {
			this.primaryKey = other.primaryKey;
		}
		if (other.applicationPK != null || copyNulls) {
			this.applicationPK = other.applicationPK;
		}
		if (other.userPK != null || copyNulls) {
			this.userPK = other.userPK;
		}
		if (other.interfacePK != null || copyNulls) {
			this.interfacePK = other.interfacePK;
		}
		if (other.propertyName != null || copyNulls) {
			this.propertyName = other.propertyName;
		}
		if (other.propertyValue != null || copyNulls) {
			this.propertyValue = other.propertyValue;
		}
		if (other.valueType != null || copyNulls) {
			this.valueType = other.valueType;
		}
		if (other.displayName != null || copyNulls) {
			this.displayName = other.displayName;
		}
		// Because order and isRequired are boxed, null can mark them as unset, which lets the
		// merge tell a missing value from zero or false.
		if (other.order != null || copyNulls) {
			this.order = other.order;
		}
		if (other.isRequired != null || copyNulls) {
			this.isRequired = other.isRequired;
		}
		if (other.minValue != null || copyNulls) {
			this.minValue = other.minValue;
		}
		if (other.maxValue != null || copyNulls) {
			this.maxValue = other.maxValue;
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ApplicationStartupProperty)) {
			return false;
		}
		ApplicationStartupProperty other = (ApplicationStartupProperty) obj;
		// Equality needs a non-null key, so two distinct instances without a key are never equal.
		return this.primaryKey != null && this.primaryKey.equals(other.primaryKey);
	}

	@Override
	public int hashCode() {
		return this.primaryKey == null ? 0 : this.primaryKey.hashCode();
	}
}
