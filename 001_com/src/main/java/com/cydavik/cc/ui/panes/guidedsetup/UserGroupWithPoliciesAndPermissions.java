package com.cydavik.cc.ui.panes.guidedsetup;

import com.cydavik.cc.bl.objects.persistable.user.UserGroup;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A user group as the guided setup recorded it: the group, its appliance policies and its
 * command group permissions. A null collection is kept as an empty one.
 */
public class UserGroupWithPoliciesAndPermissions {
	private UserGroup userGroup;
	private Collection policies;
	private Collection permissions;

	public UserGroupWithPoliciesAndPermissions(UserGroup userGroup, Collection policies, Collection permissions) {
		this.userGroup = userGroup;
		// The given collections are stored as they are, not copied, so later changes by the caller
		// show through the getters. The getters never return null.
		this.policies = policies != null ? policies : new ArrayList();
		this.permissions = permissions != null ? permissions : new ArrayList();
	}

	public UserGroup getUserGroup() {
		return userGroup;
	}

	public Collection getPolicies() {
		return policies;
	}

	public Collection getPermissions() {
		return permissions;
	}
}
