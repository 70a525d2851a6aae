/*
 * Serializable holder for one locked-out user's record. Every field is set and read through a
 * plain setter and getter, with no checks or derived values.
 */
package com.cydavik.cc.bl.objects.dto.report;

import com.cydavik.cc.bl.objects.dto.DTOObject;
import java.util.Date;

/**
 * A locked-out user: name, contact data, address, when the lockout started and ends, and the notification task.
 */
public class UserLockedoutObject extends DTOObject {

	private static final long serialVersionUID = 247594119242372736L;

	/**
	 * Login name and full name are stored separately, and neither is checked for being empty.
	 */
	private String userName;
	private String fullName;
	private String email;
	private String password;
	/**
	 * The address is kept as text and is not parsed or validated.
	 */
	private String ipAddress;
	/**
	 * Lockout start and release are separate Dates, each null until set. The class does not check
	 * that the release comes after the start.
	 */
	private Date lockoutSet;
	private Date lockoutRelease;
	/**
	 * A boxed Long, so a lockout may have no notification task (null).
	 */
	private Long associatedNotificationTaskId;

	public String getUserName() {
		return this.userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getFullName() {
		return this.fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getEmail() {
		return this.email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return this.password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getIpAddress() {
		return this.ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public Date getLockoutSet() {
		return this.lockoutSet;
	}

	public void setLockoutSet(Date lockoutSet) {
		this.lockoutSet = lockoutSet;
	}

	public Date getLockoutRelease() {
		return this.lockoutRelease;
	}

	public void setLockoutRelease(Date lockoutRelease) {
		this.lockoutRelease = lockoutRelease;
	}

	public Long getAssociatedNotificationTaskId() {
		return this.associatedNotificationTaskId;
	}

	public void setAssociatedNotificationTaskId(Long associatedNotificationTaskId) {
		this.associatedNotificationTaskId = associatedNotificationTaskId;
	}
}
