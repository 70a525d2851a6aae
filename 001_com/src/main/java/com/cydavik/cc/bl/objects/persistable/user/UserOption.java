/*
 * Holds one boolean option of a user, keyed by a UserOptionPK of user name and option name.
 * Equality and hashing read only the key. copyValuesFrom moves the key and the value from another
 * UserOption, either overwriting with nulls or keeping current values where the source has null.
 */
package com.cydavik.cc.bl.objects.persistable.user;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserOptionPK;

/**
 * A yes/no option of a user (e.g. change password on next login); the key holds user and option name.
 */
public class UserOption extends CCObject {

	private static final long serialVersionUID = 378326371270740842L;

	private UserOptionPK primaryKey;
	/**
	 * Boxed, so null means unset; copyValuesFrom without copyNulls then keeps the old value.
	 */
	private Boolean optionValue;

	public UserOption() {
	}

	public UserOption(UserOptionPK primaryKey) {
		this.primaryKey = primaryKey;
	}

	public UserOption(UserOptionPK primaryKey, Boolean optionValue) {
		this.primaryKey = primaryKey;
		this.optionValue = optionValue;
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return this.primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// A key of another CCObjectPK subclass throws ClassCastException; null passes the cast and
		// leaves the option keyless.
		this.primaryKey = (UserOptionPK) primaryKey;
	}

	public Boolean getOptionValue() {
		return this.optionValue;
	}

	public void setOptionValue(Boolean optionValue) {
		this.optionValue = optionValue;
	}

	@Override
	public void copyValuesFrom(CCObject object, boolean copyNulls) {
		// A source of any other type, including null, leaves this object unchanged.
		if (!(object instanceof UserOption)) {
			return;
		}
		UserOption other = (UserOption) object;
		if (other.primaryKey != null || copyNulls) {
			this.primaryKey = other.primaryKey;
		}
		if (other.optionValue != null || copyNulls) {
			this.optionValue = other.optionValue;
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof UserOption)) {
			return false;
		}
		UserOption other = (UserOption) obj;
		// A keyless option equals only itself, through the identity check above; two unsaved
		// options never match.
		return this.primaryKey != null && this.primaryKey.equals(other.primaryKey);
	}

	@Override
	public int hashCode() {
		return this.primaryKey == null ? 0 : this.primaryKey.hashCode();
	}
}
