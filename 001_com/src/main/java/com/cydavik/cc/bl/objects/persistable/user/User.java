/*
 * Holds a user account keyed by a UserPK, with profile, password and account-state fields that are
 * all nullable wrappers. equals and hashCode use only the key, so accounts compare by their key
 * alone. copyValuesFrom merges another user's values into this one, and getUid reads the name
 * through the key. RemoteUser extends this class without adding fields.
 */
package com.cydavik.cc.bl.objects.persistable.user;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import java.util.Date;

/**
 * A user account (its name is the key).
 */
public class User extends CCObject {

	private static final long serialVersionUID = 853721941752748850L;

	private UserPK primaryKey;
	/**
	 * Stored as given; nothing in this class transforms or checks it.
	 */
	private String password;
	private String fullName;
	private String emailAddress;
	private String phoneNumber;
	/**
	 * A wrapper, so null is a third state beside true and false. isEnabled returns the Boolean
	 * itself, and unboxing a null result throws NullPointerException.
	 */
	private Boolean enabled;
	/**
	 * Its unit is not fixed by this class, and null means no value was set.
	 */
	private Integer passwordExpirationPeriod;
	private Date lastPasswordChange;
	/**
	 * Nullable like enabled, so callers must handle null before unboxing.
	 */
	private Boolean lockedOut;

	public User() {
	}

	public User(UserPK primaryKey) {
		this.primaryKey = primaryKey;
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return this.primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// Any key class other than UserPK throws ClassCastException; null is accepted.
		this.primaryKey = (UserPK) primaryKey;
	}

	public String getPassword() {
		return this.password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getFullName() {
		return this.fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getEmailAddress() {
		return this.emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public String getPhoneNumber() {
		return this.phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public Boolean isEnabled() {
		return this.enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public Integer getPasswordExpirationPeriod() {
		return this.passwordExpirationPeriod;
	}

	public void setPasswordExpirationPeriod(Integer passwordExpirationPeriod) {
		this.passwordExpirationPeriod = passwordExpirationPeriod;
	}

	public Date getLastPasswordChange() {
		return this.lastPasswordChange;
	}

	public void setLastPasswordChange(Date lastPasswordChange) {
		this.lastPasswordChange = lastPasswordChange;
	}

	public Boolean getLockedOut() {
		return this.lockedOut;
	}

	public void setLockedOut(Boolean lockedOut) {
		this.lockedOut = lockedOut;
	}

	/** The user name held in the key, or null when the user has no key yet. */
	public String getUid() {
		// Guards against a missing key so a keyless user returns null instead of throwing.
		return this.primaryKey == null ? null : this.primaryKey.getUid();
	}

	@Override
	public void copyValuesFrom(CCObject object, boolean copyNulls) {
		if (!(object instanceof User)) {
			return;
		}
		User other = (User) object;
		if (other.primaryKey != null || copyNulls) {
			this.primaryKey = other.primaryKey;
		}
		if (other.password != null || copyNulls) {
			this.password = other.password;
		}
		if (other.fullName != null || copyNulls) {
			this.fullName = other.fullName;
		}
		if (other.emailAddress != null || copyNulls) {
			this.emailAddress = other.emailAddress;
		}
		if (other.phoneNumber != null || copyNulls) {
			this.phoneNumber = other.phoneNumber;
		}
		if (other.enabled != null || copyNulls) {
			this.enabled = other.enabled;
		}
		if (other.passwordExpirationPeriod != null || copyNulls) {
			this.passwordExpirationPeriod = other.passwordExpirationPeriod;
		}
		if (other.lastPasswordChange != null || copyNulls) {
			this.lastPasswordChange = other.lastPasswordChange;
		}
		if (other.lockedOut != null || copyNulls) {
			this.lockedOut = other.lockedOut;
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof User)) {
			return false;
		}
		User other = (User) obj;
		// A keyless user equals only itself. A User and a RemoteUser with equal keys compare
		// equal, because instanceof User accepts the subclass.
		return this.primaryKey != null && this.primaryKey.equals(other.primaryKey);
	}

	@Override
	public int hashCode() {
		// Every keyless user hashes to 0, which stays consistent with equals.
		return this.primaryKey == null ? 0 : this.primaryKey.hashCode();
	}
}
