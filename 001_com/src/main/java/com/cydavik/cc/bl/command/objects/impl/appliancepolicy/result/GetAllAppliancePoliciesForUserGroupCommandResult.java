/*
 * Pairs the user group key with a raw Collection of its policies, both fixed at construction, so a
 * reader can match the policies to the group that was asked about.
 */
package com.cydavik.cc.bl.command.objects.impl.appliancepolicy.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;

import java.util.Collection;

/**
 * The policies of the user group.
 */
public class GetAllAppliancePoliciesForUserGroupCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 345744892515088706L;

	protected UserGroupPK userGroupPK;
	/**
	 * Kept by reference, so later changes to the passed collection show through the getter.
	 */
	protected Collection appliancePolicies;

	public GetAllAppliancePoliciesForUserGroupCommandResult(UserGroupPK userGroupPK, Collection appliancePolicies) {
		super();
		this.userGroupPK = userGroupPK;
		this.appliancePolicies = appliancePolicies;
	}

	public UserGroupPK getUserGroupPK() {
		return userGroupPK;
	}

	public Collection getAppliancePolicies() {
		return appliancePolicies;
	}
}
