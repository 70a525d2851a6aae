/*
 * Returns the check-out outcome DTO to the caller and mirrors the check-in result class.
 */
package com.cydavik.cc.bl.command.objects.impl.config.license.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.dto.configuration.license.CheckoutFeatureResultDTO;

public class CheckoutFeatureCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 4429959176451486549L;

	/**
	 * Assigned once at construction, with no setter; the DTO reference is shared, not copied.
	 */
	private CheckoutFeatureResultDTO result;

	public CheckoutFeatureCommandResult(CheckoutFeatureResultDTO result) {
		this.result = result;
	}

	public CheckoutFeatureResultDTO getResult() {
		return result;
	}
}
