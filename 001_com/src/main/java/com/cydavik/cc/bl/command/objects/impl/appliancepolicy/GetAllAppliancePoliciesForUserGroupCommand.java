/*
 * Holds the key of the user group whose policies are wanted. It is set at construction, read
 * through the getter, and accepted without a null check.
 */
package com.cydavik.cc.bl.command.objects.impl.appliancepolicy;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;

/**
 * Gets the policies of a user group.
 */
public class GetAllAppliancePoliciesForUserGroupCommand extends AbstractCommand {

	private static final long serialVersionUID = 4256811281879089399L;

	protected UserGroupPK userGroupPK;

	public GetAllAppliancePoliciesForUserGroupCommand(UserGroupPK userGroupPK) {
		super();
		this.userGroupPK = userGroupPK;
	}

	public UserGroupPK getUserGroupPK() {
		return userGroupPK;
	}
}
