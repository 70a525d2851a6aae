/*
 * Wraps specialty data as a successful command result. The second constructor sets the public data
 * field, and the no-argument one leaves it null.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance.result;

import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceSpecialtyData;

/**
 * 
 * Return a subclass of ApplianceSpecialtyData representing the specialty for the appliance
 *
 *
 */
public class ApplianceSpecialtyCommandResult extends SuccessCommandResult {
	
	private static final long serialVersionUID = 1L;
	public ApplianceSpecialtyData data;

	public ApplianceSpecialtyCommandResult() {
		super();
	}
	/**
	 * The data is stored as given, so the object keeps its runtime subclass.
	 */
	public ApplianceSpecialtyCommandResult(ApplianceSpecialtyData data) {
		super();
		this.data = data;
	}
}
