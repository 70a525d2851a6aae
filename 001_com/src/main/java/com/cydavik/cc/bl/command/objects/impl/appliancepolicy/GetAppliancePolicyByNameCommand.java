/*
 * Holds a policy name string exactly as given, with no trimming, case change or null check.
 */
package com.cydavik.cc.bl.command.objects.impl.appliancepolicy;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Gets a policy by its name.
 */
public class GetAppliancePolicyByNameCommand extends AbstractCommand {

	private static final long serialVersionUID = 3644801634532911560L;

	protected String policyName;

	public GetAppliancePolicyByNameCommand(String policyName) {
		super();
		this.policyName = policyName;
	}

	public String getPolicyName() {
		return policyName;
	}
}
