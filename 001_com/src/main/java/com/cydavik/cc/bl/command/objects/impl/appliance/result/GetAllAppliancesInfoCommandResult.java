/*
 * Holds one raw collection of appliance information objects, set once in the constructor;
 * getApplianceInfos returns that same collection, so changes to it are shared.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

/**
 * The information about all appliances.
 */
public class GetAllAppliancesInfoCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 3846255622116966429L;

	protected Collection applianceInfos;

	public GetAllAppliancesInfoCommandResult(Collection applianceInfos) {
		super();
		this.applianceInfos = applianceInfos;
	}

	public Collection getApplianceInfos() {
		return applianceInfos;
	}
}
