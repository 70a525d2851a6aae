/*
 * Collects the lockout settings as boxed values, so every field can be null to mean not set,
 * except that the two BeenChanged flags start out as FALSE. Both enable switches, both change
 * flags and the counters are set separately, and nothing here keeps them consistent with one
 * another.
 */
package com.cydavik.cc.bl.objects.dto.security;

import com.cydavik.cc.bl.objects.dto.DTOObject;

/**
 * User lockout settings: for which users, after how many attempts, for how long, how it is lifted and whom to notify.
 */
public class LockoutSecurityConfiguration extends DTOObject {

	private static final long serialVersionUID = 358855488673363884L;

	private Boolean enabledLockoutLocalUsers;
	private Boolean enabledLockoutRemoteUsers;
	/**
	 * Starts as FALSE rather than null, so reading it without ever calling the setter and unboxing
	 * it gives false instead of a NullPointerException; passing null to the setter still makes it
	 * null.
	 */
	private Boolean localUsersLockoutBeenChanged = Boolean.FALSE;
	private Boolean remoteUsersLockoutBeenChanged = Boolean.FALSE;
	/**
	 * Both counters are Integer, so an unset value is null and unboxing it into an int throws
	 * NullPointerException; no range is checked here.
	 */
	private Integer maxAttempts;
	private Integer lockedPeriod;
	/**
	 * Taken and returned as given, with no check against any fixed set of values.
	 */
	private String lockedCancelOption;
	/**
	 * Both contact strings are stored without any format check.
	 */
	private String lockoutEmail;
	private String lockoutPhone;

	public Boolean getEnabledLockoutLocalUsers() {
		return this.enabledLockoutLocalUsers;
	}

	public void setEnabledLockoutLocalUsers(Boolean enabledLockoutLocalUsers) {
		this.enabledLockoutLocalUsers = enabledLockoutLocalUsers;
	}

	public Boolean getEnabledLockoutRemoteUsers() {
		return this.enabledLockoutRemoteUsers;
	}

	public void setEnabledLockoutRemoteUsers(Boolean enabledLockoutRemoteUsers) {
		this.enabledLockoutRemoteUsers = enabledLockoutRemoteUsers;
	}

	public Boolean getLocalUsersLockoutBeenChanged() {
		return this.localUsersLockoutBeenChanged;
	}

	public void setLocalUsersLockoutBeenChanged(Boolean localUsersLockoutBeenChanged) {
		this.localUsersLockoutBeenChanged = localUsersLockoutBeenChanged;
	}

	public Boolean getRemoteUsersLockoutBeenChanged() {
		return this.remoteUsersLockoutBeenChanged;
	}

	public void setRemoteUsersLockoutBeenChanged(Boolean remoteUsersLockoutBeenChanged) {
		this.remoteUsersLockoutBeenChanged = remoteUsersLockoutBeenChanged;
	}

	public Integer getMaxAttempts() {
		return this.maxAttempts;
	}

	public void setMaxAttempts(Integer maxAttempts) {
		this.maxAttempts = maxAttempts;
	}

	public Integer getLockedPeriod() {
		return this.lockedPeriod;
	}

	public void setLockedPeriod(Integer lockedPeriod) {
		this.lockedPeriod = lockedPeriod;
	}

	public String getLockedCancelOption() {
		return this.lockedCancelOption;
	}

	public void setLockedCancelOption(String lockedCancelOption) {
		this.lockedCancelOption = lockedCancelOption;
	}

	public String getLockoutEmail() {
		return this.lockoutEmail;
	}

	public void setLockoutEmail(String lockoutEmail) {
		this.lockoutEmail = lockoutEmail;
	}

	public String getLockoutPhone() {
		return this.lockoutPhone;
	}

	public void setLockoutPhone(String lockoutPhone) {
		this.lockoutPhone = lockoutPhone;
	}
}
