/*
 * Result that carries a collection of policies back to the caller; the constructor stores the
 * reference and getPolicies returns that same reference.
 */
package com.cydavik.cc.bl.command.objects.impl.appliancepolicy.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

/**
 * The policies that use the node group.
 */
public class GetPoliciesForNodeGroupCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 4004608819892748004L;

	/**
	 * A raw Collection, so element types are not checked here; a null passed in is returned as
	 * null.
	 */
	protected Collection policies;

	public GetPoliciesForNodeGroupCommandResult(Collection policies) {
		super();
		this.policies = policies;
	}

	public Collection getPolicies() {
		return policies;
	}
}
