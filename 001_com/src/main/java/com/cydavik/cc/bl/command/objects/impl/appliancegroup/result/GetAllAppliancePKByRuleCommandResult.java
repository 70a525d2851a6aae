/*
 * Wraps the raw Collection of appliance keys passed to the constructor. The getter returns that
 * same instance, with no copy and no check of element types.
 */
package com.cydavik.cc.bl.command.objects.impl.appliancegroup.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

/**
 * The keys of the appliances that match the rule.
 */
public class GetAllAppliancePKByRuleCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 1821921280088867531L;

	protected Collection appliancePKs;

	public GetAllAppliancePKByRuleCommandResult(Collection appliancePKs) {
		super();
		this.appliancePKs = appliancePKs;
	}

	public Collection getAppliancePKs() {
		return appliancePKs;
	}
}
