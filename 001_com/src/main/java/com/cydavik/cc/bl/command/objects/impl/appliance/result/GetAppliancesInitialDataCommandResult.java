/*
 * Carries back a single AppliancesInitialData object that the constructor sets once; after that it
 * can only be read through the getter.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.dto.appliance.AppliancesInitialData;

/**
 * The data the appliance views start with.
 */
public class GetAppliancesInitialDataCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 4117858890894937825L;

	/**
	 * Held exactly as passed in, with no null check. There is no setter, so the value can only be
	 * supplied at construction.
	 */
	protected AppliancesInitialData appliancesInitialData;

	public GetAppliancesInitialDataCommandResult(AppliancesInitialData appliancesInitialData) {
		super();
		this.appliancesInitialData = appliancesInitialData;
	}

	public AppliancesInitialData getAppliancesInitialData() {
		return appliancesInitialData;
	}
}
