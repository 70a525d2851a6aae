/*
 * Marks the assignment of an appliance policy to a user group. The base keeps the policy key and
 * the user names, and this class adds the group key.
 */
package com.cydavik.cc.bl.event.objects.appliancepolicy;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePolicyPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;

/**
 * Raised after an appliance policy was assigned to a user group.
 */
public class AddAppliancePolicyToUserGroupEvent extends AppliancePolicyEvent {
	private static final long serialVersionUID = 8769507706738445384L;

	/**
	 * Set once in the constructor, right after the base fields are filled; there is no setter.
	 */
	private UserGroupPK userGroupPK;

	public AddAppliancePolicyToUserGroupEvent(AppliancePolicyPK appliancePolicyPK, UserGroupPK userGroupPK, String[] userNamesToNotify) {
		super(appliancePolicyPK, userNamesToNotify);
		this.userGroupPK = userGroupPK;
	}

	public UserGroupPK getUserGroupPK() {
		return userGroupPK;
	}
}
