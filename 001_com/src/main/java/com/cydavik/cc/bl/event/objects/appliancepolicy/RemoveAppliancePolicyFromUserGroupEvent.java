/*
 * Marks the removal of an appliance policy from a user group. The base keeps the policy key and
 * the user names, and this class keeps the group key.
 */
package com.cydavik.cc.bl.event.objects.appliancepolicy;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePolicyPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;

/**
 * Raised after an appliance policy was removed from a user group.
 */
public class RemoveAppliancePolicyFromUserGroupEvent extends AppliancePolicyEvent {
	private static final long serialVersionUID = 813600558755754398L;

	/**
	 * Set once in the constructor after the base fields; there is no setter, so the key stays as
	 * passed in.
	 */
	private UserGroupPK userGroupPK;

	public RemoveAppliancePolicyFromUserGroupEvent(AppliancePolicyPK appliancePolicyPK, UserGroupPK userGroupPK, String[] userNamesToNotify) {
		super(appliancePolicyPK, userNamesToNotify);
		this.userGroupPK = userGroupPK;
	}

	public UserGroupPK getUserGroupPK() {
		return userGroupPK;
	}
}
