/*
 * Holds one user row from an import: login name, first group, password, contact details, three
 * Boolean login options with defaults, and an optional expiration period. Identity is the pair of
 * user name and group name, so the same login listed with two groups gives two unequal records.
 */
package com.cydavik.cc.bl.objects.dto.bulkimport.users;

import com.cydavik.cc.bl.objects.dto.bulkimport.BulkImportObject;

/**
 * An imported user with its first group and its login options.
 */
public class User extends BulkImportObject {

	private static final long serialVersionUID = 953338825642915452L;

	private String userName;
	private String groupName;
	private String password;
	private String userFullName;
	private String email;
	private String phoneNumber;
	/**
	 * These defaults apply only to a new object: login enabled, no remote authentication, no
	 * forced password change. Each setter accepts null, which replaces the default with a third
	 * state that callers must handle before unboxing.
	 */
	private Boolean loginEnabled = Boolean.TRUE;
	private Boolean remoteAuthentication = Boolean.FALSE;
	private Boolean forceChangePassword = Boolean.FALSE;
	/**
	 * Null until set; unlike the three flags above, it has no default.
	 */
	private Integer expirationPeriod;

	public String getUserName() {
		return this.userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getGroupName() {
		return this.groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getPassword() {
		return this.password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserFullName() {
		return this.userFullName;
	}

	public void setUserFullName(String userFullName) {
		this.userFullName = userFullName;
	}

	public String getEmail() {
		return this.email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhoneNumber() {
		return this.phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public Boolean getLoginEnabled() {
		return this.loginEnabled;
	}

	public void setLoginEnabled(Boolean loginEnabled) {
		this.loginEnabled = loginEnabled;
	}

	public Boolean getRemoteAuthentication() {
		return this.remoteAuthentication;
	}

	public void setRemoteAuthentication(Boolean remoteAuthentication) {
		this.remoteAuthentication = remoteAuthentication;
	}

	public Boolean getForceChangePassword() {
		return this.forceChangePassword;
	}

	public void setForceChangePassword(Boolean forceChangePassword) {
		this.forceChangePassword = forceChangePassword;
	}

	public Integer getExpirationPeriod() {
		return this.expirationPeriod;
	}

	public void setExpirationPeriod(Integer expirationPeriod) {
		this.expirationPeriod = expirationPeriod;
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
		// Password, full name, email, phone, the login options, command and line number are all
		// ignored.
		return (this.userName == null ? other.userName == null : this.userName.equals(other.userName))
				&& (this.groupName == null ? other.groupName == null : this.groupName.equals(other.groupName));
	}

	@Override
	public int hashCode() {
		int result = 17;
		// User name and group name both null give 16337. Otherwise the user name is mixed in
		// first, so the two names are not interchangeable.
		result = 31 * result + (this.userName == null ? 0 : this.userName.hashCode());
		result = 31 * result + (this.groupName == null ? 0 : this.groupName.hashCode());
		return result;
	}
}
