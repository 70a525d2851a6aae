/*
 * Wraps the raw Collection of policies passed in and returns that same instance. No copy is made
 * and element types are not checked.
 */
package com.cydavik.cc.bl.command.objects.impl.appliancepolicy.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

/**
 * All policies.
 */
public class GetAllAppliancePoliciesCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 871956949270560003L;

	protected Collection appliancePolices;

	public GetAllAppliancePoliciesCommandResult(Collection appliancePolices) {
		super();
		this.appliancePolices = appliancePolices;
	}

	public Collection getAppliancePolices() {
		return appliancePolices;
	}
}
