package com.cydavik.cc.bl.command.objects.impl.appliancepolicy;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Gets all policies, with the super user policy if asked for.
 */
public class GetAllAppliancePoliciesCommand extends AbstractCommand {

	private static final long serialVersionUID = 1265246226243535377L;

	protected boolean includeSuperUserPolicy;

	/**
	 * There is no no-argument constructor, so every caller must say whether the super user policy
	 * is included.
	 */
	public GetAllAppliancePoliciesCommand(boolean includeSuperUserPolicy) {
		super();
		this.includeSuperUserPolicy = includeSuperUserPolicy;
	}

	public boolean isIncludeSuperUserPolicy() {
		return includeSuperUserPolicy;
	}
}
