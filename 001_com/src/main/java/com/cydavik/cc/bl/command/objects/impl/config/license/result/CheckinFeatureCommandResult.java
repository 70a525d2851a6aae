/*
 * Returns the check-in outcome DTO from the executing code to the caller.
 */
package com.cydavik.cc.bl.command.objects.impl.config.license.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.dto.configuration.license.CheckinFeatureResultDTO;

public class CheckinFeatureCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 1813532742985067963L;

	/**
	 * Set only by the constructor. A null argument is kept, so callers should check it.
	 */
	private CheckinFeatureResultDTO result;

	public CheckinFeatureCommandResult(CheckinFeatureResultDTO result) {
		this.result = result;
	}

	public CheckinFeatureResultDTO getResult() {
		return result;
	}
}
