/*
 * Holds the same two keys as the matching add command, a policy key and a user group key, both
 * fixed at construction. Only keys travel in this command, so neither the policy nor the group
 * object is needed to build it.
 */
package com.cydavik.cc.bl.command.objects.impl.appliancepolicy;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePolicyPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;

/**
 * Removes a policy from a user group.
 */
public class RemoveAppliancePolicyFromUserGroupCommand extends AbstractCommand {

	private static final long serialVersionUID = 1379818830047107033L;

	protected AppliancePolicyPK appliancePolicyPK;
	protected UserGroupPK userGroupPK;

	public RemoveAppliancePolicyFromUserGroupCommand(AppliancePolicyPK appliancePolicyPK, UserGroupPK userGroupPK) {
		super();
		this.appliancePolicyPK = appliancePolicyPK;
		this.userGroupPK = userGroupPK;
	}

	public AppliancePolicyPK getAppliancePolicyPK() {
		return appliancePolicyPK;
	}

	public UserGroupPK getUserGroupPK() {
		return userGroupPK;
	}
}
