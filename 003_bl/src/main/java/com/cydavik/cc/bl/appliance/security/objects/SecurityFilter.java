/*
 * Holds a user key and an optional permission priority, both set only at construction and exposed
 * read-only; subtypes add their own criteria.
 */
package com.cydavik.cc.bl.appliance.security.objects;

import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;

public class SecurityFilter {
	private UserPK userPK;
	private Integer permissionPriority;

	public SecurityFilter(UserPK userPK) {
		this.userPK = userPK;
	}

	/**
	 * Delegates to the one-argument constructor, so the user key is assigned in one place;
	 * permissionPriority stays null there.
	 */
	public SecurityFilter(UserPK userPK, Integer permissionPriority) {
		this(userPK);
		this.permissionPriority = permissionPriority;
	}

	public Integer getPermissionPriority() {
		return permissionPriority;
	}

	public UserPK getUserPK() {
		return userPK;
	}

	/**
	 * A null user key yields a null username rather than a NullPointerException.
	 */
	public String getUsername() {
		return userPK == null ? null : userPK.getUid();
	}
}
