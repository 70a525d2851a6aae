/*
 * Holds two keys, one for a policy and one for a user group, both fixed at construction. Neither
 * the policy object nor the group object travels with the command. The two key types differ, so
 * swapped constructor arguments fail to compile.
 */
package com.cydavik.cc.bl.command.objects.impl.appliancepolicy;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePolicyPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;

/**
 * Assigns a policy to a user group.
 */
public class AddAppliancePolicyToUserGroupCommand extends AbstractCommand {

	private static final long serialVersionUID = 1122203445141000611L;

	protected AppliancePolicyPK appliancePolicyPK;
	protected UserGroupPK userGroupPK;

	public AddAppliancePolicyToUserGroupCommand(AppliancePolicyPK appliancePolicyPK, UserGroupPK userGroupPK) {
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
